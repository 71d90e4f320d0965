/*
 * Shows four full-screen guide images in a pager built in code, with an enter button laid over its
 * top right corner. The button stays hidden except on the page at index 3, the last of the four
 * images added. Tapping it, or swiping left by more than 10 pixels on that page, opens
 * MainActivity and closes this screen.
 */
package com.bratavex.merchant.dev.ui;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hy.frame.view.MyScrollView;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.common.BaseActivity;

public class GuideActivity extends BaseActivity {

    private boolean canToMain = false;

    private MyScrollView vpager;
    private Button btnEnter;

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected boolean openSlideToClose() {
        return false;
    }

    @Override
    public int initLayoutId() {
        // Returns 0 because initView builds the content view in code and passes it to
        // setContentView.
        return 0;
    }

    @Override
    public void initView() {
        // initData adds pages and listeners to vpager and shows btnEnter, so initView must create
        // both of them first.
        vpager = new MyScrollView(context);
        vpager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(vpager);

        btnEnter = new Button(context);
        btnEnter.setText(R.string.enter);
        btnEnter.setMinHeight(0);
        btnEnter.setTextColor(getResources().getColor(R.color.white));
        btnEnter.setBackgroundResource(R.drawable.btn_white_border_selector);
        final int padding = getResources().getDimensionPixelSize(R.dimen.margin_normal);
        btnEnter.setPadding(padding, padding / 2, padding, padding / 2);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // From API 21 the top margin adds the status-bar height so the button sits below the bar.
        // For example, a 24 px bar with 16 px padding gives a 40 px margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlp.topMargin = getStatusBarHeight() + padding;
        } else {
            rlp.topMargin = padding;
        }
        rlp.rightMargin = padding;
        btnEnter.setOnClickListener(this);
        btnEnter.setMinimumHeight(0);//设置最小高度为0，可以保证自定义的高度
        vpager.addView(btnEnter, rlp);
        btnEnter.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        vpager.addImage(R.mipmap.def_guide1);
        vpager.addImage(R.mipmap.def_guide2);
        vpager.addImage(R.mipmap.def_guide3);
        vpager.addImage(R.mipmap.def_guide4);
        vpager.getViewPager().setOnTouchListener(new View.OnTouchListener() {
            // A startX of 0 means no swipe start has been recorded yet. It goes back to 0 on every
            // finger lift.
            private float startX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swipes are only tracked on the last page. Down at x 500 and up at x 480 gives a
                // distance of 20, which is over 10, so the app moves on. A rightward swipe gives a
                // negative distance and is ignored.
                if (vpager.getPostion() == 3) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            if (startX == 0) {
                                startX = event.getX();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            float distance = startX - event.getX();
                            startX = 0;
                            if (distance > 10) {
                                toNextPage();
                            }
                            break;
                    }
                }
                // Returning false leaves the event to the pager, so normal paging still works.
                return false;
            }
        });
        vpager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                btnEnter.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpager.show();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        toNextPage();
    }

    private void toNextPage() {
        // Finishing removes the guide from the back stack.
        startAct(MainActivity.class);
        finish();
    }
}
