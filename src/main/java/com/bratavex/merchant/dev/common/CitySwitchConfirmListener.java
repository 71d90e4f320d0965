/*
 * Handles confirmation of the city-switch dialog. It passes the location JSON to the activity's
 * callback, then stores it as global.city, which later fixes in onLocationChanged are compared
 * against.
 */
package com.bratavex.merchant.dev.common;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.utils.WebCacheShare;

import org.json.JSONObject;

/**
 * @Description: 城市定位并切换监听
 */
 class CitySwitchConfirmListener implements BaseDialog.IConfirmListener {

    JSONObject json;
    BaseActivity activity;

     CitySwitchConfirmListener(BaseActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

     @Override
     public void onDlgConfirm(BaseDialog dialog) {

         try {
             // A missing or throwing callback is skipped, so the new city is still stored below.
             if (activity.callback != null)
                 activity.callback.apply(json);
         } catch (Exception e) {
             e.printStackTrace();
         }

         WebCacheShare.get(activity).putString("global.city", json.toString());
         MyLog.d("global.city = " + WebCacheShare.get(activity).getString("global.city"));

     }
 }
