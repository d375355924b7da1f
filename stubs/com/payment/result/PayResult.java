/*
 * Stand-in for the result wrapper of the Alipay SDK demo (PayResult): reads resultStatus, result and memo
 * from the map that PayTask.payV2 returns.
 */
package com.payment.result;

import java.util.Map;

public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
