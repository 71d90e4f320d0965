/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which no registry serves. It is a
 * billing stand-in: it takes no money and never reports a payment, so every order stays unpaid.
 * payV2 answers as the real SDK does for a payment that did not go through: resultStatus "4000"
 * (not "9000", paid) with a memo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @return resultStatus "4000" (unpaid), memo, and an empty result
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝支付不可用，订单未支付");
        result.put("result", "");
        return result;
    }
}
