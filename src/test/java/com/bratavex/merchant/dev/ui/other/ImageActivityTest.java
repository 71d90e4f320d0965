/*
 * Tests the image browser and album saving as a page reaches them. A stub backend on port 8360
 * serves PNG icons, a WebActivity page calls openImageBrowser or saveTheImageToPhotoLibrary, and
 * the results are read from the browser's views, the toasts and the content resolver. Saved
 * pictures are captured by registering output streams for MediaStore image URIs ending in 1, 2 and
 * so on, so the bytes of each saved picture land in a stream the test holds. openPage creates the
 * phone, so album, openBrowser and saveShown depend on it having run first.
 */
package com.bratavex.merchant.dev.ui.other;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.web.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;
import host.Page;
import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image browser a page opens (openImageBrowser), and saving a picture to the album. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    private static final String PIC = "http://localhost:8360/files/icon/nav_%d_selected@2x.png";
    private BackendServer server;
    private Phone phone;

    @Before
    public void setUp() {
        server = BackendServer.start(8360, new File("stubs/server/data"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Page openPage() {
        // Replaces the phone field on each call; album and saveShown then use this phone.
        phone = new Phone();
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/html/one.html");
        return Page.of(phone.start(new Intent(phone.app, WebActivity.class).putExtra("TAG_BUNDLE", bundle))
                .getWindow().getDecorView());
    }

    /** What the gallery (MediaStore) stores as its n-th new picture. */
    private ByteArrayOutputStream album(int n) {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The content resolver shadow hands this stream out when the app opens an output stream on
        // the n-th appended image URI. It has to be registered before the save happens.
        shadowOf(phone.app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n)), stored);
        return stored;
    }

    /** A page opens three pictures at the second; the intent crosses as a parcel. */
    private ImageActivity openBrowser() throws Exception {
        Page page = openPage();
        JSONArray pics = new JSONArray().put(String.format(PIC, 1)).put(String.format(PIC, 2)).put(String.format(PIC, 3));
        // picIndex 1 is zero based, so the browser opens on the second of the three pictures.
        page.call("openImageBrowser", new JSONObject().put("pics", pics).put("picIndex", 1));
        Parcel parcel = Parcel.obtain();
        shadowOf(phone.app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImageActivity browser = (ImageActivity) phone.start(Intent.CREATOR.createFromParcel(parcel));
        // 1000 ms lets the pictures load from the stub server.
        phone.run(1000);
        return browser;
    }

    /** The picture the pager shows. */
    private static ImageView shown(Activity browser) {
        ViewPager pager = browser.findViewById(R.id.image_vPager);
        // The pager also keeps neighbouring pages as children, so each child's adapter position is
        // compared with the current item to find the one on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getAdapter().getItemPosition(pager.getChildAt(i)) == pager.getCurrentItem()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        // Reached only when no child matches the current item.
        throw new AssertionError("no page shown");
    }

    @Test
    public void opensThePicturesAtTheIndex() throws Exception {
        ImageActivity browser = openBrowser();
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.image_vPager)).getCurrentItem());
        LinearLayout dots = browser.findViewById(R.id.image_llyPoint);
        // There is one dot per picture, and only the dot at the current index is selected.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // A drawable shows that the picture at the index loaded within openBrowser's wait.
        assertNotNull(shown(browser).getDrawable());
    }

    @Test
    public void longPressSavesThePictureToTheAlbum() throws Exception {
        ImageActivity browser = openBrowser();
        // The first image written to the album lands in this stream.
        ByteArrayOutputStream album = album(1);

        saveShown(browser);
        // Without storage permission, the first save only asks for WRITE_EXTERNAL_STORAGE with
        // code 2002.
        PermissionsRequest asked = shadowOf(browser).getLastRequestedPermission();
        assertEquals(2002, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        browser.onRequestPermissionsResult(2002, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        phone.settle();
        // After the grant the app only tells the person to save again, which is why saveShown is
        // called a second time.
        assertEquals("获取权限成功，请重新保存图片", ShadowToast.getTextOfLatestToast());

        saveShown(browser);
        // 1500 ms covers fetching the picture and writing it to the album.
        phone.run(1500);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/icon/nav_2_selected@2x.png")), album.toByteArray());
        saveShown(browser);
        // Saving the same picture again only shows a toast.
        assertEquals("您已经保存该图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageSavesAPictureOrItsDataToTheAlbum() throws Exception {
        Page page = openPage();
        // Permission is granted up front, so the page's save calls write directly without a
        // request.
        shadowOf(phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One stream per save below: the first for the URL save and the second for the data URI
        // save.
        ByteArrayOutputStream first = album(1);
        ByteArrayOutputStream second = album(2);
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/icon/nav_3_normal@2x.png"));

        Page.Fn saved = page.fn();
        // Swapping selected for normal gives the normal icon 3, which matches the bytes read into
        // png.
        page.call("saveTheImageToPhotoLibrary", new JSONObject().put("url", String.format(PIC, 3).replace("selected", "normal")), saved);
        phone.run(1500);
        // The callback gets [1] when the save succeeds.
        assertEquals("[1]", String.valueOf(saved.last()));
        assertArrayEquals(png, first.toByteArray());

        Page.Fn fromData = page.fn();
        // The same PNG, sent as a Base64 data URI.
        page.call("saveTheImageToPhotoLibrary", new JSONObject().put("url", "data:image/png;base64,"
                + Base64.encodeToString(png, Base64.NO_WRAP)), fromData);
        // The answer is already there without advancing the clock, so this path completes within
        // the call.
        assertEquals("[1]", String.valueOf(fromData.last()));
        // Only checks that the second entry is not empty, not its exact bytes.
        assertTrue(second.size() > 0);
    }

    /** A long press on the picture shown, then the dialog's save button. */
    private void saveShown(Activity browser) {
        View photo = shown(browser);
        long now = SystemClock.uptimeMillis();
        // The up event reuses the down event's downTime, with 300 ms of clock in between. The
        // press opens a dialog, which is then found as the latest dialog.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        phone.run(300);
        photo.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btnSave).performClick();
        // settle lets the work posted by the save button run before the caller checks toasts.
        phone.settle();
    }
}
