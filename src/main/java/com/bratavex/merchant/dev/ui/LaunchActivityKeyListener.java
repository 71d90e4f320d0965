/*
 * Key callback for a dialog owned by LaunchActivity; a back-key press calls clear() on the
 * activity's app object.
 */
package com.bratavex.merchant.dev.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener: the back key exits the app.
 */
class LaunchActivityKeyListener implements DialogInterface.OnKeyListener {
    final LaunchActivity activity;

    LaunchActivityKeyListener( LaunchActivity activity ) {
        this.activity = activity;
    }

    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
        // A repeat count of 0 limits this to the initial press, so holding the key down does not
        // call clear() again for each repeat.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            this.activity.getApp().clear();
        }

        // Returns false even after handling back, so the dialog's own key handling still runs.
        return false;
    }

}
