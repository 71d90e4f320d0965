/*
 * Handles the pull in dispatchTouchEvent, before the first child sees the touch, and moves that
 * child through translationY. When a downward move passes touch slop, the child gets a synthetic
 * cancel and the layout takes over. It then reports onNormal or onLoose each time the damped
 * offset crosses triggerDistance. On release, setRefreshing either holds the child at
 * triggerDistance or animates it back, and the listener hears onRefresh or initNoAction.
 */
package com.bratavex.merchant.dev.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 下拉刷新：唯一的子 View（网页）随手指下移，露出布局中排在它后面的刷新提示；
 * 拉过触发距离后松手即开始刷新，内容停在触发距离处，直到 setRefreshing(false)。
 * 禁用（setEnabled(false)）时触摸原样交给子 View。
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** 触发刷新的距离(dp) */
    private static final int TRIGGER_DP = 60;

    private OnRefreshListener listener;
    private final Paint background = new Paint();
    private final int touchSlop;
    /**
     * 60 dp in pixels. At density 3 this is 180 px, so with the half-speed damping the finger must
     * travel 360 px.
     */
    private final float triggerDistance;
    /**
     * Y of the last ACTION_DOWN in this layout's coordinates; each move's dy is measured from it.
     */
    private float downY;
    /**
     * True from the move that passes touch slop until the next up or cancel; while true, touches
     * are handled even if the layout has meanwhile been disabled.
     */
    private boolean dragging;
    /**
     * Whether the current offset is at or past triggerDistance; flipping it fires onLoose or
     * onNormal.
     */
    private boolean loose;
    /**
     * While true, every touch goes straight to the child, so a second pull cannot start during a
     * refresh.
     */
    private boolean refreshing;

    public interface OnRefreshListener {
        /** 松手后开始刷新 */
        void onRefresh();

        /** 下拉未到触发距离 */
        void onNormal();

        /** 下拉超过触发距离 */
        void onLoose();

        /** 手指按下 */
        void init(MotionEvent ev);

        /** 没有引起刷新的触摸结束 */
        void initNoAction(MotionEvent ev);
    }

    /**
     * Empty versions of all three callbacks, so a subclass overrides only the ones it needs.
     */
    static class BaseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * getResources().getDisplayMetrics().density;
        background.setColor(Color.WHITE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * false 结束刷新，内容回到原位；true 让内容停在触发距离处
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        View target = getChildAt(0);
        if (target != null) {
            // Animates from wherever the drag left the child, for example from 200 px back to 180
            // px when a refresh starts, or to 0 when it ends.
            target.animate().translationY(refreshing ? triggerDistance : 0).setDuration(200);
        }
    }

    /**
     * 网页背景是透明的：先在它下面铺白，后面的提示只从下拉露出的空隙里看到
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        View target = getChildAt(0);
        if (target != null) {
            // The white starts at the child's current offset and moves with it, so only the strip
            // above the child stays uncovered.
            canvas.drawRect(0, target.getTranslationY(), getWidth(), getHeight(), background);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = getChildAt(0);
        // Without a listener or a child, during a refresh, or when disabled and not mid-drag,
        // touches pass through untouched.
        if (listener == null || target == null || refreshing || (!dragging && !isEnabled())) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                listener.init(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move can start a drag, and until it passes slop the child still
                // gets every event.
                if (!dragging && dy > touchSlop) {
                    dragging = true;
                    loose = false;
                    // 网页不再跟随这次触摸
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The cancelled copy ends the child's own gesture; it is recycled right away
                    // because obtain took it from the shared pool.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    listener.onNormal();
                }
                if (dragging) {
                    // 阻尼：内容只移动手指距离的一半
                    float offset = Math.max(0, dy / 2);
                    target.setTranslationY(offset);
                    // Fires only when the offset crosses the trigger: with a trigger of 180 px,
                    // going from 150 to 190 fires onLoose once, and then going to 170 fires
                    // onNormal once.
                    if (loose != (offset >= triggerDistance)) {
                        loose = !loose;
                        if (loose) {
                            listener.onLoose();
                        } else {
                            listener.onNormal();
                        }
                    }
                    // Returning here keeps the move from reaching the child.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never became a drag still reaches the child through the super call
                // at the end.
                if (!dragging) {
                    listener.initNoAction(ev);
                    break;
                }
                dragging = false;
                // 拉过触发距离后松手才刷新，否则内容回到原位
                boolean refresh = loose && ev.getActionMasked() == MotionEvent.ACTION_UP;
                // With false, this also clears refreshing and animates the child back to 0.
                setRefreshing(refresh);
                if (refresh) {
                    listener.onRefresh();
                } else {
                    listener.initNoAction(ev);
                }
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
