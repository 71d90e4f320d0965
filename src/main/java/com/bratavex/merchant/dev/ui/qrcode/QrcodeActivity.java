/*
 * Reads one QR code and reports it to the page through the JsCallback stored in the app value
 * jsCallback, then closes. With a QRCODE_URL extra, ComUtil.loadImage fetches the image off the
 * main thread and returns it through handleMessage. Otherwise, once the camera permission is
 * granted, CameraUtil takes a photo and returns its file path through onCameraTakeSuccess. Both
 * paths end in decode and answer, which applies the callback if there is one and finishes the
 * screen. onDestroy clears the shared callback.
 */
package com.bratavex.merchant.dev.ui.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.safe.JsCallback;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.hy.frame.util.CameraUtil;
import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.MyToast;

/**
 * 二维码识别：有 QRCODE_URL 时识别这张图片，否则拍一张照片识别。
 * 结果交给 jsCallback：1 + 文本为成功，2 为未识别到，3 为没有相机权限；然后关闭。
 */
public class QrcodeActivity extends BaseActivity implements Handler.Callback {

    @Override
    protected boolean openSlideToClose() {
        return false;
    }

    @Override
    public int initLayoutId() {
        // The content view is built in code in initView.
        return 0;
    }

    @Override
    public void initView() {
        TextView txtMessage = new TextView(context);
        txtMessage.setGravity(Gravity.CENTER);
        txtMessage.setText("正在识别二维码...");
        setContentView(txtMessage);
    }

    @Override
    public void initData() {
        // The callback may be null, and answer then only finishes.
        callback = (JsCallback) getApp().getValue("jsCallback");
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("QRCODE_URL")) {
            // The image arrives in handleMessage as message 10002.
            handler = new Handler(this);
            ComUtil.loadImage(bundle.getString("QRCODE_URL"), handler);
        } else {
            camera = new CameraUtil(this, this);
            // Without the permission the 2001 result in BaseActivity starts the camera.
            if (ComUtil.requestCameraPermission(this)) {
                camera.onDlgCameraClick();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages are ignored but still counted as handled by returning true.
        if (msg.what == 10002) {
            decode((Bitmap) msg.obj);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera path creates camera; the image path leaves it null.
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCameraTakeSuccess(String path) {
        // This marker string, rather than a file path, means there is no camera permission, so it
        // answers 3 without decoding.
        if ("no jurisdiction".equals(path)) {
            answer(3, null);
        } else {
            // A null path or an unreadable file gives a null bitmap, which decode reports as 2.
            decode(path == null ? null : BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public void onCamerafail() {
        answer(2, null);
    }

    private void decode(Bitmap bitmap) {
        String text = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Copies the whole bitmap's ARGB pixels with a row stride equal to the width. For
            // example, a 640x480 photo needs 307200 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                // HybridBinarizer turns the luminance into black and white, and MultiFormatReader
                // with no hints tries all its formats. As a result, a barcode that is not a QR
                // code can also be returned here.
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
            } catch (NotFoundException e) {
                MyLog.e(getClass(), "no code found");
            }
        }
        if (text == null) {
            MyToast.show(context, "未识别到二维码");
        }
        answer(text == null ? 2 : 1, text);
    }

    private void answer(int code, String text) {
        try {
            if (callback != null) {
                // The code goes first, then the text. A callback exception is only printed, so
                // finish still runs.
                callback.apply(code, text);
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
        // Finishes whatever the callback did, so every result closes this screen.
        finish();
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Clears the app value so it no longer points at this request once the screen is gone.
        getApp().putValue("jsCallback", null);
        super.onDestroy();
    }
}
