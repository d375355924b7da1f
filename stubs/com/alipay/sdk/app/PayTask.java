/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android is not served). No payment is made
 * here: payV2 answers unpaid ("4000", order payment failed) unless a test's own call has set the answer with
 * setResultStatusForTests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "4000");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /** For tests only: the resultStatus payV2 answers from now on; null goes back to unpaid. */
    public static void setResultStatusForTests(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
