/*
 * Draws A to Z in rows of equal height and maps the Y of a touch to a row. A press or a move into
 * a new row highlights that row and reports its letter and row centre. Lifting or cancelling
 * clears the highlight and reports the end. The listener is optional.
 */
package com.bratavex.merchant.dev.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母索引
 */
public class MyLetterView extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /** 当前按住的字母，-1 为没有 */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        /** s 为按住的字母，centerY 为它的中心高度，width 为本 View 的宽度 */
        void onTouchingLetterChanged(String s, float centerY, float width);

        void onTouchingLetterEnd();
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == choose ? 0xFFFFB400 : 0xFF666666);
            // The baseline sits a third of the text size below the row centre, which roughly
            // centres the capitals in their row.
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, itemHeight * (i + 0.5f) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and cancel also return true, and they reset choose so the next touch reports even the
        // same letter again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (listener != null) {
                listener.onTouchingLetterEnd();
            }
            return true;
        }
        float itemHeight = getHeight() / (float) LETTERS.length();
        // Clamping keeps touches above or below the view on the first or last letter. For a height
        // of 520, each row is 20 high: Y 105 gives index 5 ("F"), Y -30 gives 0 ("A") and Y 600
        // gives 25 ("Z").
        int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / itemHeight)));
        // Moves within the same row are ignored, so the listener hears each letter once per entry
        // into its row.
        if (index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onTouchingLetterChanged(String.valueOf(LETTERS.charAt(index)), itemHeight * (index + 0.5f), getWidth());
            }
        }
        // Returning true for every action, ACTION_DOWN included, makes this view receive the rest
        // of the gesture.
        return true;
    }
}
