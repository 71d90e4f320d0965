/*
 * Plays a tab's page calling the bridge's picture and upload methods, with the camera, album, crop
 * app and server that answer it. Each test first calls openPage to fill the shared phone, act and
 * page fields, then answers the app's request for result, settles, and checks the page function's
 * callbacks: 1 for a picture, 2 for a cancel, 3 for a refused camera; an upload sends 1, then 2
 * with progress, then 99, or 98 when it fails.
 */
package com.bratavex.merchant.dev.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bratavex.merchant.dev.R;

import com.bratavex.merchant.dev.ui.MainActivity;
import com.hy.frame.util.MyShare;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import backend.BackendServer;
import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tab's page (the home tab on the main screen): pictures from the camera or the album,
 * compressed or cropped (answers 1/2/3); a file upload with its progress and the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private Phone phone;
    private Activity act;
    private Page page;

    /** The home tab's page on the main screen (an earlier start installed the tab icons). */
    private void openPage() {
        phone = new Phone();
        // Both permissions are granted so the picture requests go through; the album test later
        // denies the camera to reach the refused answer.
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new MyShare(phone.app).putString("FILE_SAVE_ICON", new File("stubs/server/data/icon").getAbsolutePath());
        act = phone.start(new Intent(phone.app, MainActivity.class));
        // The home tab is the fragment tagged "0"; Page.of takes its web view (or the first one
        // inside it) and the bridge name "imToiJs".
        page = Page.of(((BaseFragment) ((MainActivity) act).getSupportFragmentManager().findFragmentByTag("0")).getWeb());
    }

    /** A noisy picture as the camera saves it (JPEG at full quality). */
    private static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding with the width gives the same pixels for each size on every run, and random
        // noise leaves JPEG little to drop at full quality, so a later re-save at quality 30
        // shrinks by a clear margin.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The camera or crop app the app started saves the picture where it was told and answers OK. */
    private IntentForResult answerWith(byte[] picture, String action) throws Exception {
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // The request's intent must carry the given action and an EXTRA_OUTPUT uri; the picture is
        // written there through the content resolver, as the other app would, and the OK answer
        // then carries no data intent.
        try (OutputStream out = phone.app.getContentResolver().openOutputStream(
                (Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture);
        }
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
        phone.settle();
        return started;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCompressedOrCropped() throws Exception {
        openPage();
        Page.Fn fn = page.fn();
        // call, not result: the prompt's answer is left unchecked, and the outcome is read from
        // fn's callbacks only.
        page.call("getPicturesFromCamera", new JSONObject("{\"quality\":30,\"is_cut\":false}"), fn);
        byte[] taken = photo(400, 300);
        answerWith(taken, MediaStore.ACTION_IMAGE_CAPTURE);
        JSONArray answer = fn.last();
        assertEquals(1, answer.getInt(0));
        // With no cut, path and cut_path name one file, which keeps the 400-pixel width while
        // dropping under half the camera's bytes.
        String path = answer.getJSONObject(1).getString("path");
        assertEquals(path, answer.getJSONObject(1).getString("cut_path"));
        assertTrue(new File(path).length() < taken.length / 2); // saved again at quality 30
        assertEquals(400, BitmapFactory.decodeFile(path).getWidth());

        Page.Fn cut = page.fn();
        page.call("getPicturesFromCamera", new JSONObject("{\"quality\":80,\"is_cut\":true,\"cut_size\":{\"width\":3,\"height\":2}}"), cut);
        answerWith(taken, MediaStore.ACTION_IMAGE_CAPTURE);
        // With is_cut true the camera answer leads to a crop request, answered with a 640 by 426
        // picture; cut_size 3 by 2 arrives as aspectX and aspectY, and afterwards path keeps the
        // 400-wide photo while cut_path holds the crop.
        Intent crop = answerWith(photo(640, 426), "com.android.camera.action.CROP").intent;
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(2, crop.getIntExtra("aspectY", 0));
        assertEquals(640, crop.getIntExtra("outputX", 0));
        JSONObject pictures = cut.last().getJSONObject(1);
        assertEquals(1, cut.last().getInt(0));
        assertEquals(400, BitmapFactory.decodeFile(pictures.getString("path")).getWidth());
        assertEquals(640, BitmapFactory.decodeFile(pictures.getString("cut_path")).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureThenTheAnswersForNoPicture() throws Exception {
        openPage();
        Page.Fn fn = page.fn();
        page.call("getPicturesFromAlbum", new JSONObject("{\"quality\":50}"), fn);
        IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        Uri inGallery = Uri.parse("content://media/external/images/media/42");
        // The album answers with a content uri, not a file; the stream registered for it is what
        // the app reads as the 200 by 100 picture.
        shadowOf(phone.app.getContentResolver()).registerInputStream(inGallery, new ByteArrayInputStream(photo(200, 100)));
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inGallery));
        phone.settle();
        assertEquals(1, fn.last().getInt(0));
        String path = fn.last().getJSONObject(1).getString("path");
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());

        Page.Fn cancelled = page.fn();
        page.call("getPicturesFromCamera", cancelled);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        phone.settle();
        assertEquals(2, cancelled.last().getInt(0));

        Page.Fn refused = page.fn(); // the person refused the camera before
        shadowOf(phone.app).denyPermissions(Manifest.permission.CAMERA);
        // Camera denied with a rationale due: the test expects answer 3 without any camera
        // request, so only a settle follows the call.
        shadowOf(phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        page.call("getPicturesFromCamera", refused);
        phone.settle();
        assertEquals(3, refused.last().getInt(0));
    }

    /** From a tab: a left picture button leaves the right button; the search bar is a view of its own. */
    @Test
    public void tabHeaderButtonsAndSearchBar() throws Exception {
        openPage();
        BaseFragment tab = (BaseFragment) ((MainActivity) act).getSupportFragmentManager().findFragmentByTag("0");
        Toolbar header = ReflectionHelpers.callInstanceMethod(tab, "getHeader");
        page.result("navigationBarRightButton", new JSONObject("{\"content\":\"保存\"}"), page.fn());
        View save = ReflectionHelpers.callInstanceMethod(tab, "getHeaderRight");
        page.result("navigationBarLeftButton", new JSONObject("{\"content\":\"/img/back.png\"}"), page.fn());
        // The right text button was set first; after the left picture button it is still a child
        // of the tab's header.
        assertSame(header, save.getParent());

        int id = header.getId();
        page.result("search", new JSONObject("{\"url\":\"web/s.html\"}"));
        assertEquals(id, header.getId());
        assertSame(header, act.findViewById(R.id.search_vTitle).getParent().getParent());
        // the other two styles are for a window's header only
        assertEquals(200, page.call("search", new JSONObject("{\"disabled\":false}")).getInt("code"));
    }

    @Test
    public void uploadReportsProgressAndTheServersAnswer() throws Exception {
        // The finally block stops the server on port 8360 even when an assertion fails, freeing
        // the port for the next test.
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            openPage();
            // 300 KiB of seeded random bytes, 307200 in all, which the stored size the server
            // reports must match.
            byte[] content = new byte[300 * 1024];
            new Random(7).nextBytes(content);
            File file = new File(phone.app.getCacheDir(), "report.pdf");
            Files.write(file.toPath(), content);

            Page.Fn fn = page.fn();
            page.call("uploadFile", new JSONObject().put("file", file.getPath()).put("server", "http://localhost:8360/api/upload"), fn);
            // run gives 1.5 seconds of real time with settles, because the upload runs on another
            // thread; the checks below need it finished by then.
            phone.run(1500);
            List<JSONArray> calls = fn.calls();
            // The callbacks read as start, progress, end: first 1 with two "undefined" strings,
            // second to last 2 with the text "100.0", last 99 with the server's answer as third
            // argument, whose data holds the stored name and size.
            assertEquals("[1,\"undefined\",\"undefined\"]", calls.get(0).toString());
            JSONArray progress = calls.get(calls.size() - 2);
            assertEquals(2, progress.getInt(0));
            assertEquals("100.0", progress.getString(1));
            JSONArray done = calls.get(calls.size() - 1);
            assertEquals(99, done.getInt(0));
            JSONObject stored = done.getJSONObject(2).getJSONObject("data");
            assertEquals("report.pdf", stored.getString("name"));
            assertEquals(content.length, stored.getLong("size"));

            Page.Fn failed = page.fn();
            // An address on the same server that the test expects to fail ends with 98 and the
            // same two "undefined" strings.
            page.call("uploadFile", new JSONObject().put("file", file.getPath()).put("server", "http://localhost:8360/api/none"), failed);
            phone.run(1500);
            assertEquals("[98,\"undefined\",\"undefined\"]", failed.last().toString());
        } finally {
            server.stop();
        }
    }
}
