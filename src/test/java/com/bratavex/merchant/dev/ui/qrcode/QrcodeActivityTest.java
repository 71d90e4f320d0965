/*
 * Tests making and reading QR codes through a page. getQRCode answers with a Base64 PNG, and
 * scanQRCode answers [1, text], or code 2, after reading a picture from a URL or from a camera
 * photo. The ZXing helpers work in both directions: printCode writes a code as a black and white
 * PNG, and read decodes a Bitmap's pixels back to text, so the tests check what a scanner would
 * read rather than exact pixels. NATIVE graphics mode gives real pixel and PNG work, which the
 * decode and sameAs checks need. Each test starts its own stub backend and stops it in finally,
 * because the tests serve different directories.
 */
package com.bratavex.merchant.dev.ui.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.ui.MainActivity;
import com.bratavex.merchant.dev.web.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR codes a page makes (getQRCode) and scans (scanQRCode: a picture's address, or a photo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeActivityTest {
    /**
     * Holds the files the scan test serves; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Phone phone;

    private Page openPage() {
        // Sets the phone field, which the tests use afterwards for run and top.
        phone = new Phone();
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/html/one.html");
        return Page.of(phone.start(new Intent(phone.app, WebActivity.class).putExtra("TAG_BUNDLE", bundle))
                .getWindow().getDecorView());
    }

    private static String read(Bitmap picture) throws Exception {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        // getPixels with stride w fills ARGB ints row by row, the layout RGBLuminanceSource
        // expects.
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // decode throws when no code is found, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The picture the page was answered with (Base64 PNG). */
    private static Bitmap answered(Page.Fn fn) throws Exception {
        // The callback's first argument is the Base64 PNG; DEFAULT decoding also accepts line
        // breaks in it.
        byte[] png = Base64.decode(fn.last().getString(0), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** A QR code as another program prints it. */
    private static void printCode(String text, OutputStream out) throws Exception {
        // QRCodeWriter scales the code to 240 by 240 and, by default, adds a white margin around
        // it.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Each matrix cell becomes one pixel: black when set, white otherwise.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // PNG is lossless, so the quality argument of 100 has no effect on it.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    @Test
    public void getQRCodeAnswersACodeOfTheContentWithALogo() throws Exception {
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            Page page = openPage();
            String content = "https://shop.example.com/item?id=7&from=qr";
            Page.Fn plain = page.fn();
            page.call("getQRCode", new JSONObject().put("content", content).put("width", 300).put("height", 300), plain);
            // The requested width of 300 comes back as the PNG's width.
            assertEquals(300, answered(plain).getWidth());
            assertEquals(content, read(answered(plain)));

            Page.Fn withLogo = page.fn();
            page.call("getQRCode", new JSONObject().put("content", content).put("width", 300).put("height", 300)
                    .put("image_url", "http://localhost:8360/files/icon/nav_1_selected@2x.png"), withLogo);
            // 1000 ms lets the logo download before the answer is sent.
            phone.run(1000);
            // The code must still decode with the logo drawn over it.
            assertEquals(content, read(answered(withLogo)));
            assertFalse(answered(withLogo).sameAs(answered(plain))); // the page's logo, not the app's
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTabPageGetsItsCodeWithALogoToo() throws Exception {
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            phone = new Phone();
            TestData.installed(phone.app);
            MainActivity main = (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
            // The first tab's fragment is found by tag "0", and its web view is the page. This
            // covers a page hosted in a fragment rather than in WebActivity.
            Page page = Page.of(((BaseFragment) main.getSupportFragmentManager().findFragmentByTag("0")).getWeb());
            Page.Fn withLogo = page.fn();
            page.call("getQRCode", new JSONObject().put("content", "tab").put("width", 200).put("height", 200)
                    .put("image_url", "http://localhost:8360/files/icon/nav_1_selected@2x.png"), withLogo);
            phone.run(1000);
            assertEquals("tab", read(answered(withLogo)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void scanReadsAPictureAtAnAddressOrAPhoto() throws Exception {
        try (OutputStream out = new FileOutputStream(folder.newFile("code.png"))) {
            // A payload containing colons and semicolons is printed into the temporary folder,
            // which the server serves next.
            printCode("WIFI:S:shop;T:WPA;P:12345678;;", out);
        }
        // The server root is the temporary folder, so /files/code.png is the file just written.
        BackendServer server = BackendServer.start(8360, folder.getRoot());
        try {
            Page page = openPage();
            Page.Fn fromUrl = page.fn();
            // The true argument takes the URL path; the false call further down scans from a photo
            // instead.
            page.call("scanQRCode", new JSONObject().put("url", "http://localhost:8360/files/code.png"), true, fromUrl);
            phone.run(1000);
            assertEquals("[1,\"WIFI:S:shop;T:WPA;P:12345678;;\"]", String.valueOf(fromUrl.last()));
            // Scanning from a URL answers without leaving the page, so WebActivity stays on top.
            assertTrue(phone.top() instanceof WebActivity);

            Page.Fn noCode = page.fn();
            // none.png is never written, so a picture that cannot be loaded ends in the same
            // answer as one with no code: code 2 and a toast.
            page.call("scanQRCode", new JSONObject().put("url", "http://localhost:8360/files/none.png"), true, noCode);
            phone.run(1000);
            assertEquals(2, noCode.last().getInt(0));
            assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());

            // Camera permission is granted up front, so the photo scan goes straight to the
            // camera.
            shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
            Page.Fn fromCamera = page.fn();
            page.call("scanQRCode", false, fromCamera);
            phone.settle();
            Activity scanner = phone.top();
            // The scanner activity started the camera for a result; the test takes that request
            // from the scanner's shadow.
            IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The photo is written to the URI in EXTRA_OUTPUT, as a camera app does before
            // returning.
            try (OutputStream out = phone.app.getContentResolver().openOutputStream(
                    (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                printCode("https://shop.example.com/pay/88", out);
            }
            // RESULT_OK comes with null data, so the scanner has to read the photo from the output
            // URI.
            shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);
            phone.settle();
            // The expected text escapes each slash as \/, as Android's org.json does in toString.
            assertEquals("[1,\"https:\\/\\/shop.example.com\\/pay\\/88\"]", String.valueOf(fromCamera.last()));
            // The scanner finishes once it has answered the page.
            assertTrue(scanner.isFinishing());
        } finally {
            server.stop();
        }
    }
}
