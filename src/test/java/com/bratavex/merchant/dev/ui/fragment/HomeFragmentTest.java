/*
 * Checks the four tab pages on the main screen: each loads its configured local link and shows
 * that page's title. A page missing on disk shows an error with a retry button that reloads it
 * once the file exists. Pull-to-refresh drives the hint texts, calls the page's onRefresh, and
 * takes no new pull until the page ends the refresh. PAGES, TITLES and NAVS share one index per
 * tab, and start opens MainActivity directly without a launch.
 */
package com.bratavex.merchant.dev.ui.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.ui.MainActivity;
import com.hy.frame.util.MyShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The four tab pages (HomeFragment and its siblings) on the main screen of a later start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Index i of PAGES, TITLES and NAVS belong together; e.g. index 0 is page "one", its title and
     * main_nav0.
     */
    private static final String[] PAGES = {"one", "two", "three", "four"};
    private static final String[] TITLES = {"首页", "分类", "订单", "我的"};
    private static final int[] NAVS = {R.id.main_nav0, R.id.main_nav1, R.id.main_nav2, R.id.main_nav3};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static MainActivity start(Phone phone) {
        return (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
    }

    private static BaseFragment tab(MainActivity main, int i) {
        return (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("" + i);
    }

    @Test
    public void eachTabLoadsItsLinkAndShowsThePageTitle() {
        Phone phone = new Phone();
        // the stored config links each tab to the next one's page
        MyShare share = TestData.installed(phone.app);
        // Tab i links to PAGES[(i + 1) % 4]; e.g. tab 3 (toolbar_4) loads one.html and shows
        // TITLES[0].
        share.putString("DEFAULT_LOADING_BEAN", "{\"version_code\":1,\"config\":{"
                + "\"toolbar_1\":{\"is_default\":\"yes\",\"link\":\"web/html/two.html\"},"
                + "\"toolbar_2\":{\"is_default\":\"no\",\"link\":\"web/html/three.html\"},"
                + "\"toolbar_3\":{\"is_default\":\"no\",\"link\":\"web/html/four.html\"},"
                + "\"toolbar_4\":{\"is_default\":\"no\",\"link\":\"web/html/one.html\"}}}");
        // The stored path is used as a prefix before "web/html/", so it has to end with a
        // separator, as the second test's value does.
        String local = share.getString("FILE_SAVE_LOCAL");
        MainActivity main = start(phone);
        for (int i = 0; i < 4; i++) {
            main.findViewById(NAVS[i]).performClick();
            phone.settle();
            // The first load of each tab is the file URL of its linked page; for i = 0 that is
            // local + "web/html/two.html".
            assertEquals("file://" + local + "web/html/" + PAGES[(i + 1) % 4] + ".html",
                    Page.of(tab(main, i).getWeb()).loads().get(0));
            assertTrue(Phone.visibleTexts(main).contains(TITLES[(i + 1) % 4]));
        }
    }

    @Test
    public void aPageThatFailsToLoadOffersRetryWhichLoadsItAgain() throws Exception {
        Phone phone = new Phone();
        // A new empty folder, so no page exists when the tabs first load.
        File local = tmp.newFolder("LocalCache");
        TestData.installed(phone.app).putString("FILE_SAVE_LOCAL", local + "/");
        MainActivity main = start(phone); // no config: each tab loads its local page, not there
        File pages = new File(local, "web/html");
        // The pages folder is made only after start, so every tab has already failed once.
        pages.mkdirs();
        for (int i = 0; i < 4; i++) {
            View page = tab(main, i).getView();
            TextView message = page.findViewById(R.id.base_txtMessage);
            View retry = page.findViewById(R.id.base_btnRetry);
            // Before any retry, the message shows the connection-broken text and the retry button
            // is visible.
            assertEquals(main.getString(R.string.API_FLAG_CON_BROKEN), message.getText().toString());
            assertEquals(View.VISIBLE, retry.getVisibility());

            // The page is copied into place before retry is pressed, so the reload can succeed.
            Files.copy(new File("stubs/server/data/h5/web/html", PAGES[i] + ".html").toPath(),
                    new File(pages, PAGES[i] + ".html").toPath());
            retry.performClick();
            // Right after the click, before settling, the loading text shows and retry hides; once
            // settled, the load panel is gone and the web view shows.
            assertEquals(main.getString(R.string.loading), message.getText().toString());
            assertEquals(View.GONE, retry.getVisibility());
            phone.settle();
            assertEquals(View.GONE, page.findViewById(R.id.base_llyLoad).getVisibility());
            assertEquals(View.VISIBLE, tab(main, i).getWeb().getVisibility());
        }
    }

    @Test
    public void pullingDrivesTheHintsAndRefreshesThePageUntilItEndsTheRefresh() {
        Phone phone = new Phone();
        TestData.installed(phone.app);
        MainActivity main = start(phone);
        for (int i = 0; i < 4; i++) {
            View view = tab(main, i).getView();
            Page page = Page.of(tab(main, i).getWeb());
            View layout = view.findViewById(R.id.web_refreshLayout);
            TextView hint = view.findViewById(R.id.hint_text1);
            View spinner = view.findViewById(R.id.hint_image_rotate);
            // The page's openRefresh call turns pulling on for this tab.
            page.call("openRefresh");
            tab(main, i).getWeb().getView().scrollTo(0, 2); // the page is at its top

            // A pull from y 100 to 300 (200 px) shows the release hint, going back to 150 shows
            // the pull hint, and pulling to 300 again and releasing starts the refresh.
            touch(layout, MotionEvent.ACTION_DOWN, 100);
            touch(layout, MotionEvent.ACTION_MOVE, 300);
            assertEquals("松开立即刷新", hint.getText().toString());
            touch(layout, MotionEvent.ACTION_MOVE, 150);
            assertEquals("下拉刷新", hint.getText().toString());
            touch(layout, MotionEvent.ACTION_MOVE, 300);
            touch(layout, MotionEvent.ACTION_UP, 300);
            assertEquals("正在刷新…", hint.getText().toString());
            assertEquals(View.VISIBLE, spinner.getVisibility());
            List<String> loads = page.loads();
            // Releasing the pull makes the page's onRefresh script the latest load.
            assertEquals("javascript:onRefresh();", loads.get(loads.size() - 1));

            // while it refreshes a touch is the page's; once the page ends it, a new pull begins
            touch(layout, MotionEvent.ACTION_DOWN, 100);
            // While the refresh runs, a new press leaves the spinner showing.
            assertEquals(View.VISIBLE, spinner.getVisibility());
            touch(layout, MotionEvent.ACTION_UP, 100);
            // After the page calls endRefresh and the phone settles, a new press starts a fresh
            // pull and the spinner is hidden.
            page.call("endRefresh");
            phone.settle();
            touch(layout, MotionEvent.ACTION_DOWN, 100);
            assertEquals(View.GONE, spinner.getVisibility());
            touch(layout, MotionEvent.ACTION_UP, 100);
        }
    }

    private static void touch(View view, int action, float y) {
        // All events use x 50 and time 0, so only the action and y differ.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
