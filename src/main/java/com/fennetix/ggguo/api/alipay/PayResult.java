/*
 * Pulls the resultStatus value out of the semicolon-separated string returned by the Alipay pay
 * call and ignores every other part; for null or empty input the status stays null.
 */
package com.fennetix.ggguo.api.alipay;

import android.text.TextUtils;

/**
 * 支付宝pay()的结果，如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // startsWith needs the key at the very start of a part, so a part with leading spaces
            // is skipped.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    // 取 key={value} 中的 value
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the brace that follows the key and the last closing brace, so
        // resultStatus={9000} gives 9000.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * 9000 支付成功，8000 处理中，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
