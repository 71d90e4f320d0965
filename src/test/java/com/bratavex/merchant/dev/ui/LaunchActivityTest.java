package com.bratavex.merchant.dev.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.TestData;
import com.hy.frame.util.MyShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start through the launch screen (the first start runs X5's init: see
 * pom.xml), and the update rule: what a start downloads is installed on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Phone phone;

    @Test
    public void updatesAreDownloadedOnOneStartAndInstalledOnTheNext() throws Exception {
        File data = TestData.serverCopy(tmp);
        BackendServer server = BackendServer.start(8360, data);
        try {
            phone = new Phone();
            assertTrue(phone.launch() instanceof LaunchActivity);
            MainActivity main = phone.waitFor(MainActivity.class, 30000);
            File local = new File(phone.app.getFilesDir(), "LocalCache");
            assertTrue(new File(local, "web/html/one.html").isFile());
            assertTrue(new File(local, "Tabar/nav_1_selected@2x.png").isFile());
            assertTrue(Phone.visibleTexts(main).contains("首页"));
            MyShare share = new MyShare(phone.app);
            // the server's icons and package (version 1) were fetched
            assertTrue(share.getBoolean("IS_DOWNLOADFINISH_ICON") && share.getBoolean("IS_DOWNLOADFINISH_H5"));

            // the next start installs them; the server answers 300 to each check, nothing is fetched
            restart();
            assertFalse(share.getBoolean("IS_DOWNLOADFINISH_ICON") || share.getBoolean("IS_DOWNLOADFINISH_H5"));

            // published: a package with a new home page and new tab icons
            Files.write(new File(data, "h5.json").toPath(), "{\"version_code\": 2}".getBytes());
            File home = new File(data, "h5/web/html/one.html");
            Files.write(home.toPath(), new String(Files.readAllBytes(home.toPath()), "UTF-8")
                    .replace("<title>首页</title>", "<title>新首页</title>").getBytes("UTF-8"));
            Files.write(new File(data, "icon.json").toPath(), "{\"time_stamp\": 2}".getBytes());
            byte[] icon = Files.readAllBytes(new File(data, "icon/nav_2_selected@2x.png").toPath());
            Files.write(new File(data, "icon/nav_1_selected@2x.png").toPath(), icon);

            main = restart();
            assertTrue(share.getBoolean("IS_DOWNLOADFINISH_ICON") && share.getBoolean("IS_DOWNLOADFINISH_H5"));
            assertTrue(Phone.visibleTexts(main).contains("首页"));

            main = restart();
            assertTrue(Phone.visibleTexts(main).contains("新首页"));
            assertArrayEquals(icon, Files.readAllBytes(new File(local, "Tabar/nav_1_selected@2x.png").toPath()));
        } finally {
            server.stop();
        }
    }

    /** The phone ends the app and starts it again (a new process, the same files). */
    private MainActivity restart() {
        phone.close();
        phone = new Phone();
        assertTrue(phone.launch() instanceof LaunchActivity);
        return phone.waitFor(MainActivity.class, 30000);
    }

    @Test
    public void withoutTheServerTheExitDialogShows() {
        // a later start (this version ran before): the base request goes out at once
        new MyShare(RuntimeEnvironment.getApplication()).putInt("LAST_VERSION", 1);
        Phone phone = new Phone();
        phone.launch();
        phone.run(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(phone.app.getString(R.string.network_error),
                ((TextView) dialog.findViewById(R.id.confirm_txtContent)).getText().toString());
        assertTrue(phone.top() instanceof LaunchActivity);
        // 退出 leaves the app
        dialog.findViewById(R.id.confirm_btnConfirm).performClick();
        phone.settle();
        assertEquals(null, phone.top());
    }
}
