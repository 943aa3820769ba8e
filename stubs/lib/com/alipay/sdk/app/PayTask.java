// Billing stand-in for the Alipay SDK's PayTask: payment is billing, so it answers unpaid; only a test's own call to answerPaid makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For a test's own call alone: whether the following payments answer paid. */
    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Here the order and the loading flag are ignored and no payment screen opens, unlike Alipay's
     * PayTask, which carries out the payment.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return paid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
