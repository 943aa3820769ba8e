/*
 * Provides the shared Retrofit setup for the app's API and two direct OkHttp multipart uploads.
 * The Retrofit.Builder is created lazily once and points at ServerAddress.SERVE with the RxJava
 * call adapter and the Gson converter. Its OkHttpClient bypasses any proxy and logs through
 * MyHttpLoggingInterceptor. CreateApi builds a ServiceInterface from that builder. UpLoadHeadImage
 * and AddShop bypass Retrofit: each posts a multipart form holding an image file plus text fields
 * asynchronously, and reports the raw body string or the IOException to an UpLoadResponse on an
 * OkHttp background thread.
 */
package com.fennetix.retrofit;

import android.util.Log;

import com.fennetix.retrofit.event.UpLoadResponse;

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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    /**
     * volatile so that the double-checked lock in getRetrofitUtil publishes a fully built builder
     * to other threads.
     */
    private static volatile Retrofit.Builder retrofitUtil = null;

    public static Retrofit.Builder getRetrofitUtil() {

        if (retrofitUtil == null) {
            synchronized (RetrofitBuilder.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a builder.
                if (retrofitUtil == null) {

                    retrofitUtil = getCommonRetrofitBuilder();
                }
            }
        }
        // Every caller gets the same mutable builder, so a change one caller makes to it affects
        // every later build.
        return retrofitUtil;
    }


    /**
     * Package-private, so code in this package can get a fresh builder that is not the shared
     * singleton.
     */
    static Retrofit.Builder getCommonRetrofitBuilder() {
        Retrofit.Builder retrofitUtil = new Retrofit.Builder()
                .baseUrl(ServerAddress.SERVE)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpBuilder = client.newBuilder();
        // NO_PROXY makes every request connect directly, ignoring any system proxy setting.
        httpBuilder.proxy(Proxy.NO_PROXY);
        MyHttpLoggingInterceptor log = new MyHttpLoggingInterceptor();
        // Registered as an application interceptor, so it sees each call once, before redirects or
        // retries.
        httpBuilder.addInterceptor(log);//添加拦截器
        OkHttpClient finalHttpClient = httpBuilder.build();
        retrofitUtil.client(finalHttpClient);
        return retrofitUtil;
    }

    public static ServiceInterface CreateApi() {

        // Each call builds a new Retrofit and a new ServiceInterface proxy from the shared
        // builder.
        return getRetrofitUtil().build().create(ServiceInterface.class);
    }

    /**
     * 上传头像
     *
     * @param method
     * @param firmId
     * @param fileName
     * @param MyResponse
     */
    public static void UpLoadHeadImage(String method, String firmId, String fileName, final UpLoadResponse MyResponse) {

        //创建一个File
        File file = new File(fileName);

        //创建RequestBody
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is streamed as the part body when the request is written, so a missing file
        // surfaces as an IOException in UpLoadFail rather than here.
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);

        //创建 请求
        builder.addFormDataPart("faceImg", file.getName(), image);
        // method and firmId travel as plain text parts in the same form as the faceImg file part.
        builder.addFormDataPart("method", method);
        builder.addFormDataPart("firmId", firmId);
        // A new client is created for each upload instead of the Retrofit one, so neither the
        // logging interceptor nor NO_PROXY applies to these calls.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(ServerAddress.SERVE + "server/api.do").post(builder.build()).build();
        // Only the read timeout is set, to 5000 ms; the connect and write timeouts keep OkHttp's
        // defaults.
        client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyResponse.UpLoadFail(call, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // string() reads and closes the body; a non-2xx status also arrives here and is
                // passed on as body text, not as a failure.
                String json = response.body().string();
                // This runs on an OkHttp worker thread, so UpLoad must switch to the main thread
                // before it touches views.
                MyResponse.UpLoad(json);
            }
        });
    }

    /**
     * 注册店铺
     *
     * @param shopName         店铺名称
     * @param linkMan          联系人姓名
     * @param linkTel          联系人电话
     * @param faceImgUrl       门店照片
     * @param angle            首次点击门店的方位角
     * @param longitude        首次经度
     * @param latitude         首次纬度
     * @param street           街道（解析经纬度后，或者选择后的街道）
     * @param address          门店地址。即用户看到的街道下面那行地址
     * @param receiverTime     收货要求
     * @param invitedCode      邀请码
     * @param desc             备注信息
     * @param MyResponse
     */
    public static void AddShop(String shopName, String linkMan, String linkTel, String faceImgUrl,
                               String angle, String longitude, String latitude, String street, String address,
                               String receiverTime, String invitedCode, String desc, final UpLoadResponse MyResponse) {
        // faceImgUrl is a local file path, not a URL; that file is uploaded under the part name
        // faceImgUrl.
        File file = new File(faceImgUrl);
        //创建RequestBody
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("faceImgUrl", file.getName(),image);
        // The text parts follow the parameter order; receiverTime is sent here even though
        // ServiceInterface.reg has no such field.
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
        OkHttpClient client = new OkHttpClient();
        // Posts to the same shop/add path that ServiceInterface.reg targets, but as a multipart
        // body instead of query parameters.
        Request request = new Request.Builder().url(ServerAddress.SERVE + "shop/add").post(builder.build()).build();

        client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyResponse.UpLoadFail(call, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String json = response.body().string();
                // The full server reply is written to the error log before it is passed on.
                Log.e("FenneTix--注册店铺-----", json);
                MyResponse.UpLoad(json);
            }
        });
    }
}
