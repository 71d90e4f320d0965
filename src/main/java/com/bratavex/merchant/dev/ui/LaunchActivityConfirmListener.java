/*
 * Confirm callback for a dialog shown by LaunchActivity: pressing confirm calls clear() on the
 * activity's app object, and nothing else.
 */
package com.bratavex.merchant.dev.ui;

import com.hy.frame.common.BaseDialog;

class LaunchActivityConfirmListener implements BaseDialog.IConfirmListener {
    final LaunchActivity activity;

    LaunchActivityConfirmListener( LaunchActivity activity ) {
        this.activity = activity;
    }

    public void onDlgConfirm( BaseDialog dlg ) {
        this.activity.getApp().clear();
    }

}
