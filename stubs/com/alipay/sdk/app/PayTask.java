// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment service that no registry
// serves. No payment can be made through it: pay() answers in Alipay's result format with a
// resultStatus other than 9000, so every order stays unpaid. Only a test's own call to
// setPaidForTest(true) makes it answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** resultStatus of an order that was not paid (the payment failed). */
    public static final String STATUS_UNPAID = "4000";
    public static final String STATUS_PAID = "9000";

    private static volatile boolean paidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: true makes pay() answer paid, false (the default) unpaid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Answers the order with "resultStatus={...};memo={...};result={...}". Call it off the main
     * thread, as with the real SDK.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
        }
        return "resultStatus={" + STATUS_UNPAID + "};memo={支付宝支付不可用};result={}";
    }
}
