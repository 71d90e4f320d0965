/*
 * Exercises the H5 package download that a later start asks for, each test against a test server
 * on port 8360 that is stopped in finally. laterStart seeds preferences so that only the H5 check
 * can find news. One test catches the service intent the launch screen starts, passes it through a
 * Parcel, runs DownLoadFileService and waits for its finished flag. One makes the zip unreachable
 * and expects the start to reach the main screen anyway. One points installed icons at a missing
 * folder and expects a toast and a closed app.
 */
package com.bratavex.merchant.dev.service;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.ui.LaunchActivity;
import com.bratavex.merchant.dev.ui.MainActivity;
import com.hy.frame.util.MyShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

import backend.BackendServer;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 package download a later start asks for: the parcel it crosses in, the download, its failure. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A later start whose icons and tab config are up to date: only the H5 check can find news. */
    private static MyShare laterStart(Phone phone) {
        MyShare share = TestData.installed(phone.app);
        share.putInt("TIME_STAMP", 1);
        share.putInt("DEFAULT_LOADING", 1);
        return share;
    }

    @Test
    public void theNewPackageCrossesToTheServiceAsAParcelAndIsDownloaded() throws Exception {
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            Phone phone = new Phone();
            MyShare share = laterStart(phone);
            Robolectric.buildActivity(LaunchActivity.class).setup();
            Intent sent = null;
            // Network work runs on real threads, so each round sleeps 20 ms and idles the main
            // looper 100 ms of virtual time, until a service start is recorded or 15 seconds pass;
            // on timeout sent stays null and writeToParcel throws.
            for (long end = System.currentTimeMillis() + 15000; sent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                sent = shadowOf(phone.app).getNextStartedService();
            }
            // the system hands the intent over as a parcel, read with the service's class loader
            Parcel parcel = Parcel.obtain();
            sent.writeToParcel(parcel, 0);
            // The read must start from position 0; without the reset, createFromParcel would read
            // from the end of what was written.
            parcel.setDataPosition(0);
            Intent received = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // Extras holding the app's own parcelable types can only be read back with a loader
            // that knows those classes, as the system supplies for the service.
            received.setExtrasClassLoader(DownLoadFileService.class.getClassLoader());
            // create and then startCommand with flags 0 and start id 1 drive the service the way
            // the system would on delivery.
            Robolectric.buildService(DownLoadFileService.class, received).create().startCommand(0, 1);

            // Same polling as above, now ending when the service sets IS_DOWNLOADFINISH_H5.
            for (long end = System.currentTimeMillis() + 15000; !share.getBoolean("IS_DOWNLOADFINISH_H5")
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            File zip = new File(phone.app.getFilesDir(), "UpdateDownload/h5.zip");
            // The saved path must name the zip under files/UpdateDownload, and the zip must
            // contain the home page entry.
            assertEquals(zip.getPath(), share.getString("FILE_SAVE_SUPER_H5"));
            try (ZipFile file = new ZipFile(zip)) {
                assertNotNull(file.getEntry("web/html/one.html"));
            }
            assertEquals(1, share.getInt("VERSION_CODE"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedDownloadLetsTheStartGoOnAndIsAskedForAgain() throws Exception {
        File data = TestData.serverCopy(tmp);
        // The server now announces version 2 while the phone stores 1, so the H5 check asks for a
        // download.
        Files.write(new File(data, "h5.json").toPath(), "{\"version_code\": 2}".getBytes());
        // assertTrue makes sure the rename happened, so the 404 really occurs.
        assertTrue(new File(data, "h5").renameTo(new File(data, "gone"))); // its zip answers 404
        BackendServer server = BackendServer.start(8360, data);
        try {
            Phone phone = new Phone();
            MyShare share = laterStart(phone);
            share.putInt("VERSION_CODE", 1);
            phone.launch();
            // The failure must not block the start: the main screen must show within 15 seconds.
            phone.waitFor(MainActivity.class, 15000);
            assertFalse(share.getBoolean("IS_DOWNLOADFINISH_H5"));
            // The stored version drops to 0, so it again differs from the server's 2 and the next
            // start asks for the package.
            assertEquals(0, share.getInt("VERSION_CODE"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUpdateThatFailsToInstallClosesTheAppToTryAgainNextStart() throws Exception {
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            Phone phone = new Phone();
            MyShare share = laterStart(phone);
            share.putInt("VERSION_CODE", 1);
            // icons were downloaded, but their folder is gone
            share.putBoolean("IS_DOWNLOADFINISH_ICON", true);
            // This folder under the temporary root is never created, so installing the icons
            // fails.
            share.putString("FILE_SAVE_SUPER_ICON", tmp.getRoot() + "/UpdateDownload/Tabar/");
            phone.launch();
            phone.run(3000);
            assertEquals("更新出錯,请重新打开APP", ShadowToast.getTextOfLatestToast());
            // The flag stays set, so the next start tries the install again; a null top activity
            // means the app closed.
            assertTrue(share.getBoolean("IS_DOWNLOADFINISH_ICON"));
            assertEquals(null, phone.top());
        } finally {
            server.stop();
        }
    }
}
