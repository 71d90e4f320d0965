/*
 * Drives MainActivity as a later start opens it, with a stored tab config whose second tab is the
 * default. start seeds that config before opening the activity. tab looks fragments up by index
 * tag. assertTabs checks which fragment is visible and which icon file each footer NavView drew.
 * back presses the back key and answers the page's interceptTheBackEvent() call, which lets the
 * tests walk tab switches, a later intent and the back sequence that leads home.
 */
package com.bratavex.merchant.dev.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.NavView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import host.Page;
import host.Phone;
import host.PhoneWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as a later start opens it (its toast goes through the app's MyToast). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The stored tab config (api/update/toolbar) with the second tab as the default (the first's flag empty). */
    static final String SECOND_IS_DEFAULT = "{\"version_code\":1,\"config\":{"
            + "\"toolbar_1\":{\"is_default\":\"\",\"link\":\"web/html/one.html\"},"
            + "\"toolbar_2\":{\"is_default\":\"yes\",\"link\":\"web/html/two.html\"},"
            + "\"toolbar_3\":{\"is_default\":\"no\",\"link\":\"web/html/three.html\"},"
            + "\"toolbar_4\":{\"is_default\":\"no\",\"link\":\"web/html/four.html\"}}}";

    private static MainActivity start(Phone phone) {
        // The config is stored before the activity is started, so the screen opens with it.
        TestData.installed(phone.app).putString("DEFAULT_LOADING_BEAN", SECOND_IS_DEFAULT);
        return (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
    }

    static BaseFragment tab(MainActivity main, int i) {
        // Fragments are tagged with their index as a string, so tab 0 is found under "0".
        return (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("" + i);
    }

    @Test
    public void opensOnTheStoredDefaultTabAndSwitchesTabsAndIcons() {
        Phone phone = new Phone();
        MainActivity main = start(phone);
        // Index 1 is shown because toolbar_2 holds is_default "yes"; toolbar_1's empty flag does
        // not make it the default.
        assertTabs(main, 1, "nav_1_normal", "nav_2_selected", "nav_3_normal", "nav_4_normal");

        // main_nav3 shows index 3; its icon turns selected and the others turn normal.
        main.findViewById(R.id.main_nav3).performClick();
        phone.settle();
        assertTabs(main, 3, "nav_1_normal", "nav_2_normal", "nav_3_normal", "nav_4_selected");
        // the page of the tab now shown is told to bring itself up to date
        List<String> loads = Page.of(tab(main, 3).getWeb()).loads();
        assertEquals("javascript:refreshUI();", loads.get(loads.size() - 1));
    }

    @Test
    public void aLaterIntentChangesTheTabAndTabsWorkBeforeAnyIconsAreSaved() {
        Phone phone = new Phone();
        // With FILE_SAVE_ICON null no icons count as saved, and switching tabs must still work.
        TestData.installed(phone.app).putString("FILE_SAVE_ICON", null);
        new MyShare(phone.app).putString("DEFAULT_LOADING_BEAN", SECOND_IS_DEFAULT);
        MainActivity main = (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
        // CHANGE_PAGER with C_FLAG2 2 moves from the default index 1 to index 2.
        main.onNewIntent(new Intent(phone.app, MainActivity.class)
                .putExtra("C_FLAG", MainActivity.CHANGE_PAGER).putExtra("C_FLAG2", 2));
        phone.settle();
        assertTrue(tab(main, 1).isHidden() && !tab(main, 2).isHidden());
    }

    private static void assertTabs(MainActivity main, int shown, String... icons) {
        ViewGroup footer = main.findViewById(R.id.main_groupFooter);
        for (int i = 0; i < 4; i++) {
            // Only the shown index has a visible fragment; e.g. with shown 1, tab 0 must be hidden
            // and tab 1 visible.
            assertEquals(i != shown, tab(main, i).isHidden());
            Bitmap icon = ((BitmapDrawable) ((NavView) footer.getChildAt(i)).getIcoKey().getDrawable()).getBitmap();
            assertEquals(new File("stubs/server/data/icon", icons[i] + "@2x.png").getAbsolutePath(),
                    shadowOf(icon).getCreatedFromPath());
        }
    }

    @Test
    public void backGoesToThePageThenToTheFirstTabThenHomeOnASecondPress() {
        Phone phone = new Phone();
        MainActivity main = start(phone);
        back(main, 1, "true"); // the page took it
        phone.settle();
        assertTrue(tab(main, 0).isHidden() && !tab(main, 1).isHidden());

        // The page declines, so back moves from tab 1 to tab 0 with no toast yet.
        back(main, 1, "false");
        phone.settle();
        assertTrue(!tab(main, 0).isHidden() && tab(main, 1).isHidden());
        assertEquals(0, ShadowToast.shownToastCount());

        // On tab 0 the first declined press only shows the exit hint toast; the second, soon
        // after, starts the home screen intent.
        back(main, 0, "false");
        phone.settle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        back(main, 0, "false");
        Intent home = shadowOf(phone.app).getNextStartedActivity();
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));

        // two seconds on, a press asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two virtual seconds this press starts nothing and shows the hint again, making two
        // toasts in all.
        back(main, 0, "false");
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        phone.settle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** The back key, and the page's answer to interceptTheBackEvent(). */
    private static void back(MainActivity main, int tab, String answer) {
        // The shadow of the tab's web view records the last evaluated script and its callback.
        PhoneWebView web = Shadow.extract(Page.of(tab(main, tab).getWeb()).view);
        ValueCallback<String> before = web.getLastEvaluatedJavascriptCallback();
        main.onBackPressed();
        // A different callback proves this press evaluated a new script, not an earlier one.
        assertNotSame(before, web.getLastEvaluatedJavascriptCallback());
        assertEquals("interceptTheBackEvent()", web.getLastEvaluatedJavascript());
        // The callback gets the page's answer as its result string, as a real page would give it.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
    }
}
