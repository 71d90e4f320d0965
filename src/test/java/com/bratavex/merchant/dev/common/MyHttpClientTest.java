/*
 * Starts the app against a local test server whose data copy lacks the tab config file, then
 * checks two results of that one launch. The error answer leaves a dialog showing the
 * network-error text, while the base config answer is still saved whole in the web cache. The
 * server listens on port 8360, and the loop advances the phone until a dialog appears.
 */
package com.bratavex.merchant.dev.common;

import android.app.Dialog;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.utils.WebCacheShare;
import com.hy.frame.util.MyShare;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's answers through the app's MyHttpClient on the launch screen: a code other than 200
 * is an error (300 counts as "no update"), an answer without one is delivered whole.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHttpClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anErrorCodeShowsTheExitDialogAndTheBaseConfigArrivesWhole() throws Exception {
        File data = TestData.serverCopy(tmp);
        // assertTrue makes the test fail at once if the copy never held the file, so the error
        // really comes from this check.
        assertTrue(new File(data, "toolbar.json").delete()); // the tab config check answers code 500
        BackendServer server = BackendServer.start(8360, data);
        try {
            Phone phone = new Phone();
            MyShare share = TestData.installed(phone.app);
            share.putInt("TIME_STAMP", 1); // icons and package: 300
            share.putInt("VERSION_CODE", 1);
            phone.launch();
            // Polls for at most 15 seconds of wall time and advances the phone 100 ms per round,
            // stopping at the first dialog; if none appears, dialog stays null and the next
            // assertion throws.
            for (long end = System.currentTimeMillis() + 15000; ShadowDialog.getLatestDialog() == null
                    && System.currentTimeMillis() < end; ) {
                phone.run(100);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(phone.app.getString(R.string.network_error),
                    ((TextView) dialog.findViewById(R.id.confirm_txtContent)).getText().toString());

            // The config stored under "global.api" is read back as JSON; its version and a check
            // URL pointing at this server show the error did not cut it short.
            JSONObject api = new JSONObject(WebCacheShare.get(phone.app).getString("global.api"));
            assertEquals("1", api.getString("version"));
            assertEquals("http://localhost:8360/api/update/h5", api.getJSONObject("config").getString("checkUpdateH5"));
        } finally {
            // Stopping in finally frees port 8360 for the next test even when an assertion fails.
            server.stop();
        }
    }
}
