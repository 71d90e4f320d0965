package com.bratavex.merchant.dev.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener: key code 4 is KEYCODE_BACK.
 */
class LaunchActivityKeyListener implements DialogInterface.OnKeyListener {
    final LaunchActivity activity;

    LaunchActivityKeyListener( LaunchActivity activity ) {
        this.activity = activity;
    }

    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
        // A repeat count of 0 reacts only to the first press, not to auto-repeat while held.
        if ( keyCode == 4 && event.getRepeatCount() == 0 ) {
            this.activity.getApp().clear();
        }

        // Returning false leaves the key for the dialog's default handling.
        return false;
    }

}
