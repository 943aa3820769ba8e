/*
 * Logs each HTTP exchange that passes through an OkHttp client and returns the response unchanged.
 * The request method, the URL without its query and the protocol go to Android's log, followed by
 * the status code and message. The response body is then read into memory, decoded and handed to a
 * pluggable Logger. The public constructor wires in Logger.DEFAULT, whose log method does nothing,
 * so the body text is dropped unless another Logger comes through the private constructor.
 */
package com.fennetix.retrofit;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class MyHttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;

    public MyHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    private MyHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }


    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();

        Connection connection = chain.connection();
        // Interceptors added with addInterceptor, as RetrofitBuilder does, see a null connection,
        // so the logged protocol there falls back to HTTP_1_1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        Response response = chain.proceed(request);
        long startNs = System.nanoTime();
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // contentLength is -1 when the length is unknown, so only a body declared as exactly 0
        // bytes skips the body logging below.
        long contentLength = responseBody.contentLength();

        // query omitted: it carries passwords, SMS codes and tokens
        Log.e("FenneTix", "请求url--> " + request.method() + " " + request.url().newBuilder().query(null).build() + " " + protocol);

        Log.e("FenneTix", "请求返回code<-- " + response.code() + " " + response.message());
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        // This buffer is the same one the body's consumer reads from, which is why it is cloned
        // before being read below; reading it directly would leave the caller an empty body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // Uses the charset declared in the Content-Type, or UTF-8 when none is declared;
                // an unrecognised charset name throws.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                logger.log("Couldn't decode the response body; charset is likely malformed.");
                // Returns early with the body unread, so the caller still receives the whole
                // response.
                return response;
            }
        }
        if (contentLength != 0) {
            logger.log("请求返回内容<--  " + buffer.clone().readString(charset));
        }

        return response;
    }

    /**
     * Receives the fully decoded body text, one message per response.
     */
    public interface Logger {
        void log(String message);

        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {

            }
        };
    }

}
