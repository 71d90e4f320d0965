/*
 * Receives the WeChat pay result and rebroadcasts it as one of two intent actions, chosen by
 * whether errCode is ERR_OK, then closes the activity. The "C_FLAG" extra holds resp.errStr, or
 * the fixed text "支付失败" whenever errStr is null, whichever action is sent.
 */
package com.bratavex.merchant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent first keeps getIntent consistent with the result being
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "com.imtoi.plusim.PUSH_PAY_SUCCESS" : "com.imtoi.plusim.PUSH_PAY_FAILURE");
		intent.putExtra("C_FLAG", resp.errStr != null ? resp.errStr : "支付失败");
		// Sent as a plain broadcast; a receiver registered for either action elsewhere handles the
		// result, and finish() follows because this activity has no UI of its own.
		sendBroadcast(intent);
		finish();
	}
}
