/*
 * Central HTTP setup: a lazily created, shared Retrofit.Builder for the typed ServiceInterface
 * API, plus two multipart uploads sent directly with OkHttp. All requests go to BASE_URL. The
 * upload results reach UpLoadResponse on an OkHttp background thread, not on the main thread.
 */
package com.fennetix.ggguo.api.retrofit;

import com.fennetix.ggguo.api.event.UpLoadResponse;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    /**
     * Read once at class load from the "shop.server" system property. It must end with "/",
     * because Retrofit rejects a base URL without it and the upload methods append paths directly.
     */
    static final String BASE_URL = System.getProperty("shop.server", "http://api.example/");

    /**
     * volatile lets the double-checked lock below publish a fully built builder to other threads.
     */
    private static volatile Retrofit.Builder retrofitUtil;

    /**
     * Lazy, thread-safe creation: the unlocked check avoids locking once the builder is set, and
     * the locked check stops two threads from both creating one.
     */
    public static Retrofit.Builder getRetrofitUtil() {
        if (retrofitUtil == null) {
            synchronized (RetrofitBuilder.class) {
                if (retrofitUtil == null) {
                    retrofitUtil = getCommonRetrofitBuilder();
                }
            }
        }
        return retrofitUtil;
    }

    /**
     * 通用的Retrofit
     */
    static Retrofit.Builder getCommonRetrofitBuilder() {

        Retrofit.Builder retrofitUtil = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // NO_PROXY makes the client ignore any system proxy settings.
        builder.proxy(Proxy.NO_PROXY);
        OkHttpClient client = builder.build();
        retrofitUtil.client(client);
        return retrofitUtil;
    }

    /**
     * Builds a new Retrofit from the shared builder on every call, so each API instance is fresh,
     * but all of them use the same client and converters.
     */
    public static ServiceInterface CreateApi() {
        return getRetrofitUtil().build().create(ServiceInterface.class);
    }


    /**
     * Posts a multipart form to server/api.do containing the image file as part "faceImg", plus
     * method and firmId. The call is asynchronous and returns at once.
     */
    public static void UpLoadHeadImage(String method, String firmId, String photoPath, final UpLoadResponse MyResponse) {


        File file = new File(photoPath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("faceImg", file.getName(), body);
        builder.addFormDataPart("method", method);
        builder.addFormDataPart("firmId", firmId);
        //构建请求
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BASE_URL + "server/api.do")//地址
                .post(builder.build())//添加请求体
                .build();

        // Derives a client with a 5-second read timeout from a fresh default OkHttpClient; the
        // shared Retrofit client is not used here.
        client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS)
                .build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyResponse.UpLoadFail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, including error statuses, reaches UpLoad with its body text;
                // only transport failures go to UpLoadFail.
                String json = response.body().string();
                MyResponse.UpLoad(json);
            }
        });
    }


    /**
     * Same multipart pattern as UpLoadHeadImage: it sends the photo as "faceImgUrl", with every
     * text argument as its own form part, to shop/add.
     */
    public static void AddShop(String shopName, String linkMan, String linkTel, String photoPath,
                               String angle, String longitude, String latitude, String street, String address,
                               String receiverTime, String invitedCode, String desc, final UpLoadResponse MyResponse) {


        File file = new File(photoPath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);


        builder.addFormDataPart("faceImgUrl", file.getName(), body);
        builder.addFormDataPart("shopName", shopName);
        builder.addFormDataPart("linkMan", linkMan);
        builder.addFormDataPart("linkTel", linkTel);
        builder.addFormDataPart("angle", angle);
        builder.addFormDataPart("longitude", longitude);
        builder.addFormDataPart("latitude", latitude);
        builder.addFormDataPart("street", street);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("receiverTime", receiverTime);
        builder.addFormDataPart("invitedCode", invitedCode);
        builder.addFormDataPart("desc", desc);
        //构建请求
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BASE_URL + "shop/add")//地址
                .post(builder.build())//添加请求体
                .build();

        client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS)
                .build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyResponse.UpLoadFail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                MyResponse.UpLoad(json);
            }
        });
    }


}
