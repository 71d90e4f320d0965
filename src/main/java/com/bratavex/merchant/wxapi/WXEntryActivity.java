/*
 * Handles the WeChat Open SDK login callback and passes the outcome to a JavaScript callback that
 * was stored in MyApplication under "jsCallback". On a successful SendAuth response, the
 * authorization code is exchanged over HTTP for an access token and openid, which are then used to
 * fetch the user profile. The profile is sent back as {code:1,userInfo}, and any cancel, denial,
 * other error code or HTTP error sends {code:2}. The callback entry is cleared after each
 * delivery, so each stored callback is answered at most once. onResp calls finish() right after
 * starting the first request, so the HTTP replies arrive through this listener after finishing has
 * been requested.
 */
package com.bratavex.merchant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.safe.JsCallback;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.MyLog;
import com.hy.http.IMyHttpListener;
import com.bratavex.merchant.R;
import com.bratavex.merchant.dev.bean.ThirdLoginUserInfo;
import com.bratavex.merchant.dev.common.MyApplication;
import com.bratavex.merchant.dev.common.MyHttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IMyHttpListener {
    private IWXAPI api;
    private JsCallback jsCallback;
    private ThirdLoginUserInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so a callback stored after the activity is created is not seen by
        // this instance.
        jsCallback = (JsCallback)MyApplication.getApp().getValue("jsCallback");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent on the line above keeps getIntent in step with the intent being handled.
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        MyLog.d("hy" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    MyLog.d("hy", "code received");
                    // A non-auth response with ERR_OK is only logged and the JavaScript callback
                    // gets no answer.
                    getToken(code);
                } else {
                    MyLog.d("hy" + baseResp.getType());
                }
                break;
            // Denial falls through to the cancel case, so both show "取消操作" and report code 2.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show();
                loginFail();
                break;
            default:
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                loginFail();
                break;
        }
        finish();
    }

    private void getToken(String code) {
        // The string resource gives the endpoint base, and the query carries the app id, secret,
        // the one-time code and grant_type=authorization_code.
        String url = getString(R.string.WX_GET_TOKEN) + "?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
        MyHttpClient httpClient = new MyHttpClient(getApplicationContext(), this);
        // The resource id WX_GET_TOKEN doubles as the request code, so onRequestSuccess can tell
        // this reply from the user-info reply.
        httpClient.request(true, R.string.WX_GET_TOKEN, url, null, null, false);
    }

    public void getUserInfo(String token, String openID) {
        String url = getString(R.string.WX_GET_USERINFO) + "?access_token=" + token + "&openid=" + openID;
        MyHttpClient httpClient = new MyHttpClient(getApplicationContext(), this);
        httpClient.request(true, R.string.WX_GET_USERINFO, url, null, null, false);
    }

    @Override
    public void onRequestSuccess(ResultInfo resultInfo) {
        switch (resultInfo.getRequestCode()) {
            case R.string.WX_GET_TOKEN:
                // The token reply is parsed into ThirdLoginUserInfo only to read access_token and
                // openid for the next request.
                info = new Gson().fromJson(resultInfo.getObj().toString(), ThirdLoginUserInfo.class);
                MyLog.d("hy", "access token received");
                getUserInfo(info.getAccess_token(), info.getOpenid());
                break;
            case R.string.WX_GET_USERINFO:
                MyLog.d("登录成功");
                JSONObject jsonObject = new JSONObject();
                try {
                    // If jsCallback is null, apply throws inside this try. loginFail then finds it
                    // null and does nothing, so the page gets no reply.
                    jsonObject.put("code", 1);
                    jsonObject.put("userInfo", resultInfo.getObj().toString());
                    jsCallback.apply(jsonObject);
                    MyApplication.getApp().putValue("jsCallback", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFail();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo resultInfo) {
        loginFail();
    }

    public void loginFail() {
        // Skipped when no callback was stored, so a failure with no waiting page only shows the
        // toast from onResp.
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 2);
                jsCallback.apply(jsonObject);
                MyApplication.getApp().putValue("jsCallback", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
