/*
 * Draws a spinner: a 270-degree arc that moves on 12 degrees each frame and, while the view is
 * shown, asks for its next frame after 40 ms.
 */
package com.bratavex.merchant.dev.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：一段转动的圆弧，可见时不停重绘
 */
public class GifView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFB400);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke width; without
        // this, the outer half of the 3 dp line would be cut off at the edges.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
                getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, angle, 270, false, paint);
        // At 12 degrees per 40 ms frame, the arc turns a full circle every 30 frames, that is
        // every 1.2 s.
        angle = (angle + 12) % 360;
        // Once the view is hidden, no new frame is scheduled; the spinning starts again only when
        // something else invalidates the view.
        if (isShown()) {
            postInvalidateDelayed(40);
        }
    }
}
