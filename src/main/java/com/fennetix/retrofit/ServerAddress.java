/*
 * Holds SERVE, the base address that every Retrofit path and upload URL is appended to, and
 * NOTIFY_URL.
 */
package com.fennetix.retrofit;

public interface ServerAddress {
    String SERVE = "http://api.shop.example/";
    String NOTIFY_URL = "http://api.shop.example/order/callback/alipay";

}
