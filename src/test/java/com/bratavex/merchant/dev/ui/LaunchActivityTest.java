package com.bratavex.merchant.dev.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.hy.frame.util.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1, J2: the app's start through the launch screen (the first start runs X5's init: see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void startReachesMainWithTheUnpackedPages() {
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            Phone phone = new Phone();
            assertTrue(phone.launch() instanceof LaunchActivity);
            phone.waitFor(MainActivity.class, 30000);
            File local = new File(phone.app.getFilesDir(), "LocalCache");
            assertTrue(new File(local, "web/html/one.html").isFile());
            assertTrue(new File(local, "Tabar/nav_1_selected@2x.png").isFile());
        } finally {
            server.stop();
        }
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
    }
}
