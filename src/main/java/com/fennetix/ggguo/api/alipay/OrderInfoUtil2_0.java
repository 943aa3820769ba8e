/*
 * Builds the parameters for an Alipay app payment request and signs them. buildOrderParamMap
 * collects the request fields and nests the order details as a JSON string under biz_content. The
 * same map is then passed to buildOrderParam, which produces the URL-encoded order string, and to
 * getSign, which returns the signature as a sign= pair. Both go through join, which sorts the
 * keys, so the map's own order never matters. Signing works on the raw values, while the order
 * string uses the encoded ones.
 */
package com.fennetix.ggguo.api.alipay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝App支付的订单参数与签名
 */
public class OrderInfoUtil2_0 {

    /**
     * 构造支付订单参数列表
     * @param totalAmount 金额（元）
     * @param outTradeNo  商户订单号
     * @param rsa2        true用RSA2（SHA256）签名，false用RSA（SHA1）
     */
    public static Map<String, String> buildOrderParamMap(String appId, String notifyUrl, String subject, String body,
                                                         String totalAmount, String outTradeNo, boolean rsa2) {
        // A HashMap is enough here because join sorts the keys before any output is produced.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);

        // The keys are literals, so the catch branch is not reached for them; with Android's
        // JSONObject, a null value just leaves that key out of biz_content.
        JSONObject bizContent = new JSONObject();
        try {
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("total_amount", totalAmount);
            bizContent.put("subject", subject);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keyValues.put("biz_content", bizContent.toString());

        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp comes from the device clock in its local time zone, and a new
        // SimpleDateFormat is built on every call.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        keyValues.put("version", "1.0");
        keyValues.put("notify_url", notifyUrl);
        return keyValues;
    }

    /**
     * 订单字符串：按key排序，value做URL编码，如 app_id=xx&biz_content=xx&...
     */
    public static String buildOrderParam(Map<String, String> map) {
        // For example, {b="x y", a="1"} becomes a=1&b=x+y, because URLEncoder encodes a space as
        // +.
        return join(map, true);
    }

    /**
     * 对参数签名
     * @param rsaKey PKCS8格式的商户私钥（Base64）
     * @return "sign=" + URL编码后的签名
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // The signed text is the sorted pairs with raw values, for example a=1&b=x y, so it must
        // come from the same map that buildOrderParam encodes.
        String content = join(map, false);
        String sign = "";
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // The rsa2 flag must match the one given to buildOrderParamMap, since sign_type in the
            // map is chosen from it and is itself part of the signed text.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on a single line with no line breaks.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // If any step fails, such as a bad key or an unknown algorithm, the exception is only
            // printed and sign stays empty, so the method returns just "sign=".
            e.printStackTrace();
        }
        // The value is URL-encoded because Base64 output can contain +, / and =, which would
        // otherwise be misread in a query string.
        return "sign=" + encode(sign);
    }

    /**
     * 按key排序后以&连接的 key=value，encode时value做URL编码
     */
    private static String join(Map<String, String> map, boolean encode) {
        // Copying the keys lets them be sorted without touching the map; String order goes by
        // character code, so app_id comes before biz_content.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // The & goes only between pairs, so an empty map gives an empty string.
            if (i > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(encode ? encode(map.get(key)) : map.get(key));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so in practice this fallback that returns the raw
            // value is not reached.
            return value;
        }
    }
}
