/*
 * Starts a payment with Alipay or WeChat and turns the outcome into PayListener calls on the UI
 * thread. toAlipay builds a URL-encoded order string and runs the blocking PayTask on a new
 * thread, then sends its status through payResult. toWxPay only hands a PayReq to the WeChat app
 * and never calls the listener; when the send fails, it broadcasts a failure instead. payResult
 * reads the listener only when a result arrives and drops the result if none is set.
 */
package com.bratavex.merchant.dev.utils;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.bratavex.merchant.dev.utils.pay.WxPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Alipay and WeChat pay. Alipay answers through the listener; WeChat answers through the
 * broadcasts com.imtoi.plusim.PUSH_PAY_SUCCESS / PUSH_PAY_FAILURE (wxapi.WXPayEntryActivity).
 */
public class PayUtil {

    public enum PayStyle {
        Alipay, WeixinPay
    }

    public interface PayListener {
        void paySuccess(PayStyle style);

        void payFail(String msg);
    }

    /**
     * Used both to open the Alipay screen and to post results to its UI thread.
     */
    private Activity act;
    private PayStyle style;
    private PayListener listener;

    public PayUtil(Activity act, PayStyle style) {
        this.act = act;
        this.style = style;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Pays the order with Alipay (app pay, signed by the server: rsa is the sign).
     */
    public void toAlipay(String orderNo, String title, String desc, String money, String notifyUrl, String rsa) {
        final String orderInfo;
        try {
            JSONObject biz = new JSONObject();
            biz.put("out_trade_no", orderNo);
            biz.put("subject", title);
            biz.put("body", desc);
            biz.put("total_amount", money);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // The parameters listed here make up the whole order string, with each value
            // URL-encoded as UTF-8; rsa is appended as the sign without being checked here.
            orderInfo = "method=alipay.trade.app.pay&charset=utf-8&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&notify_url=" + URLEncoder.encode(notifyUrl, "UTF-8") + "&sign=" + URLEncoder.encode(rsa, "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            // Errors while building the order reach the listener as payFail on the UI thread, the
            // same way a failed payment does.
            payResult(false, e.toString());
            return;
        }
        // PayTask blocks, so it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(act).payV2(orderInfo, true);
                // Only resultStatus "9000" counts as paid; any other status, or a missing one,
                // calls payFail with the memo, which may be null.
                payResult("9000".equals(result.get("resultStatus")), result.get("memo"));
            }
        }).start();
    }

    private void payResult(final boolean paid, final String msg) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the result arrives, so one set after toAlipay but
                // before the result still receives it.
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.paySuccess(style);
                } else {
                    listener.payFail(msg);
                }
            }
        });
    }

    /**
     * Sends the order to WeChat; its answer comes to WXPayEntryActivity.
     */
    public void toWxPay(WxPayInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(act, info.getAppid());
        api.registerApp(info.getAppid());
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        // When sendReq returns false, the failure goes out as the same broadcast action the WeChat
        // answer uses, with a user-facing message under C_FLAG; the PayListener is not called.
        if (!api.sendReq(req)) {
            Intent intent = new Intent("com.imtoi.plusim.PUSH_PAY_FAILURE");
            intent.putExtra("C_FLAG", "微信支付调用失败，请先安装或打开微信");
            act.sendBroadcast(intent);
        }
    }
}
