/*
 * Opens GuideActivity directly and reaches its ViewPager through the MyScrollView at the root of
 * the content frame. Four pages are expected, with the enter text only on the last. On that page a
 * leftward swipe replaces the guide with MainActivity and finishes it, while a rightward swipe
 * leaves it in place.
 */
package com.bratavex.merchant.dev.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bratavex.merchant.dev.TestData;
import com.hy.frame.view.MyScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The guide pages, started directly (the launch never opens them: README "Left as the first commit has it"). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void fourPagesWithTheEnterButtonOnTheLastWhereASwipeLeftOpensMain() {
        Phone phone = new Phone();
        TestData.installed(phone.app);
        GuideActivity guide = (GuideActivity) phone.start(new Intent(phone.app, GuideActivity.class));
        ViewPager pager = ((MyScrollView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getViewPager();
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(Phone.visibleTexts(guide).contains("立即体验"));

        // Jumping without smooth scroll changes the page at once, with no animation frames to run.
        pager.setCurrentItem(2, false);
        phone.settle();
        assertFalse(Phone.visibleTexts(guide).contains("立即体验"));
        pager.setCurrentItem(3, false);
        phone.settle();
        assertTrue(Phone.visibleTexts(guide).contains("立即体验"));

        swipe(pager, 300, 310); // to the right: stays
        phone.settle();
        assertTrue(phone.top() == guide);
        // From 300 to 250 is 50 px to the left, past the last page, which opens MainActivity.
        swipe(pager, 300, 250);
        phone.settle();
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(guide.isFinishing());
    }

    private static void swipe(ViewPager pager, float fromX, float toX) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN uses fromX, and MOVE and UP use toX, all at y 200 and time 0; swipe(pager, 300,
            // 250) gives DOWN at 300 and MOVE and UP at 250. Each event is recycled after
            // dispatch.
            MotionEvent event = MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? fromX : toX, 200, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
