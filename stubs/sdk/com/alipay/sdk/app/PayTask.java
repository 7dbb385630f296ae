// Stand-in for the Alipay SDK: payment answers unpaid: every order comes back cancelled by the user (6001),
// unless a test's own call has it answer another unpaid status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String status = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the status later payments answer with, e.g. 8000 (result being confirmed). */
    public static void answer(String resultStatus) {
        status = resultStatus;
    }

    /**
     * Returns at once; the real call blocks while Alipay's payment page shows.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + status + "};result={};memo={" + ("6001".equals(status) ? "用户取消" : "") + "}";
    }
}
