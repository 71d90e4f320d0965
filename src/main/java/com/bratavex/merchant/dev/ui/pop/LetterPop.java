package com.bratavex.merchant.dev.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 字母选择
 */
public class LetterPop extends PopupWindow {

    private TextView txtPopLetter;
    private int width;

    /**
     * Only the context is passed to PopupWindow; no content view is set here.
     */
    public LetterPop(Context context) {
        super(context);
    }

    public void show(View anchor, String letter) {
    }
}
