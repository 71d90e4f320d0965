/*
 * Handles clicks on the search bar's left view, which getmSearchViewSecondOrThirdly sets up; a
 * click closes the activity that built the bar.
 */
package com.bratavex.merchant.dev.common;

import android.view.View;
import android.widget.EditText;

class SearchLeftClickListener implements View.OnClickListener {
    BaseActivity activity;
    EditText editText;

    SearchLeftClickListener(BaseActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
