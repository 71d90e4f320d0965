/*
 * Centered overlay that shows one large letter, used as feedback while a letter is picked. The
 * view is built in code once, and show only swaps the text, opening the window just when it is not
 * already visible.
 */
package com.bratavex.merchant.dev.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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
     * The content is one square TextView, 80dp wide, built in code.
     */
    public LetterPop(Context context) {
        super(context);
        // 80dp converted to pixels; on a density-3 screen this is 240 px, used for both width and
        // height.
        width = (int) (80 * context.getResources().getDisplayMetrics().density);
        txtPopLetter = new TextView(context);
        txtPopLetter.setGravity(Gravity.CENTER);
        txtPopLetter.setTextSize(40);
        txtPopLetter.setTextColor(Color.WHITE);
        setContentView(txtPopLetter);
        setWidth(width);
        setHeight(width);
        // 0x99 alpha gives a black background of about 60% opacity.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void show(View anchor, String letter) {
        txtPopLetter.setText(letter);
        // Repeated calls while the window is open only change the letter, so the window does not
        // flicker or reopen.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
