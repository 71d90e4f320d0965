/*
 * The cancel listener for the city-switch dialog. It does nothing on cancel, so global.city keeps
 * its stored value.
 */
package com.bratavex.merchant.dev.common;

import android.content.DialogInterface;

class CitySwitchCancelListener implements DialogInterface.OnCancelListener {
    BaseActivity activity;

    CitySwitchCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
