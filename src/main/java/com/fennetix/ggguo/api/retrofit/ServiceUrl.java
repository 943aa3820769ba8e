/*
 * Holds the API root address and the payment callback address built from it.
 */
package com.fennetix.ggguo.api.retrofit;

public interface ServiceUrl {
    String SERVE = "https://api.shop.example/";

    String NOTIFY_URL = SERVE + "order/callback/alipay";//  支付宝回调地址

    int APP_STORE_TYPE = 1;
}
