package com.bratavex.merchant.dev.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.safe.JsCallback;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.bratavex.merchant.dev.bean.AreaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComUtil {

    /** The app's own link scheme: "imtoi://" + address opens the address in a new web window. */
    public static final String APP_SCHEME = "imtoi://";

    /** Local area table shipped in assets (AreaInfo fields). */
    private static final String AREA_FILE = "area.json";

    private static List<AreaInfo> areas;

    /**
     * @return the web window bundle (C_FLAG = address, HEADER_HIDE) for an imtoi:// link, else null
     */
    public static Bundle networkingProtocol(Context context, String url) {
        if (url == null || !url.startsWith(APP_SCHEME)) {
            return null;
        }
        return webBundle(context, url.substring(APP_SCHEME.length()));
    }

    /**
     * Like networkingProtocol, and any other address too (http(s), file, or a path of the local
     * pages); null only when there is no address.
     */
    public static Bundle networkingProtocoltCanDealWithHttp(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bundle bundle = networkingProtocol(context, url);
        return bundle != null ? bundle : webBundle(context, url);
    }

    private static Bundle webBundle(Context context, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", checkPath(context, address));
        bundle.putBoolean("HEADER_HIDE", false);
        return bundle;
    }

    /**
     * Leaves http(s), file and javascript addresses alone; any other path is a file of the local
     * pages folder (FILE_SAVE_LOCAL), e.g. "web/html/one.html" or "/web/img/a.png".
     */
    public static String checkPath(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("javascript:")) {
            return url;
        }
        String local = new MyShare(context).getString("FILE_SAVE_LOCAL");
        if (local == null) {
            local = context.getFilesDir().getAbsolutePath() + "/LocalCache/";
        }
        return "file://" + local + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * @return member key of the cached base config (global.api), or null
     */
    public static JSONObject getWebCache(Context context, String key) {
        String api = WebCacheShare.get(context).getString("global.api");
        if (api == null) {
            return null;
        }
        try {
            return new JSONObject(api).optJSONObject(key);
        } catch (JSONException e) {
            MyLog.e(ComUtil.class, e.toString());
            return null;
        }
    }

    /**
     * @return the cityCode of a stored global.city JSON; a value that is no JSON is the code itself
     */
    public static String getCityCode(String city) {
        try {
            return new JSONObject(city).optString("cityCode");
        } catch (JSONException e) {
            return city;
        }
    }

    public static boolean requestCameraPermission(Activity act) {
        return checkPermission(act, Manifest.permission.CAMERA, 2001);
    }

    public static boolean requesStoragetPermission(Activity act) {
        return checkPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2002);
    }

    public static boolean requesCallPhonePermission(Activity act) {
        return checkPermission(act, Manifest.permission.CALL_PHONE, 2004);
    }

    /**
     * @return true when granted; otherwise asks for it with requestCode and returns false
     */
    private static boolean checkPermission(Activity act, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(act, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Adds the saved picture to the gallery and says so.
     */
    public static void insertAlbum(Context context, String filePath) {
        MyToast.show(context, addToAlbum(context, filePath) ? "图片已保存到相册" : "图片保存失败");
    }

    /**
     * Adds the saved picture to the gallery and answers the page: 1 saved, 2 failed.
     */
    public static void insertAlbum(Context context, String filePath, JsCallback callback) {
        try {
            callback.apply(addToAlbum(context, filePath) ? 1 : 2);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the picture into the gallery (MediaStore).
     */
    private static boolean addToAlbum(Context context, String filePath) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                NetworkOrFileUtils.write(in, out);
            }
            return true;
        } catch (Exception e) {
            MyLog.e(ComUtil.class, e.toString());
            return false;
        }
    }

    /**
     * Re-encodes the picture at path as JPEG of the given quality (0-100), in place.
     */
    public static void startCompress(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            MyLog.e(ComUtil.class, e.toString());
        }
    }

    /**
     * @return a QR code of content, about width x height, or null
     */
    public static Bitmap createImage(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // the logo covers the middle, so the highest error correction
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            MyLog.e(ComUtil.class, e.toString());
            return null;
        }
    }

    /**
     * @return qr with logo drawn in its middle at a fifth of its width
     */
    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (qr == null || logo == null || logo.getWidth() == 0) {
            return qr;
        }
        int w = qr.getWidth();
        int h = qr.getHeight();
        float scale = w / 5f / logo.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qr, 0, 0, null);
        canvas.scale(scale, scale, w / 2f, h / 2f);
        canvas.drawBitmap(logo, (w - logo.getWidth()) / 2f, (h - logo.getHeight()) / 2f, null);
        return bitmap;
    }

    /**
     * @return the picture as PNG, Base64 text
     */
    public static String convert2Byte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Loads a picture (address, file:// or path, or a path of the local pages) into view, off the
     * main thread.
     */
    public static void displayImage(Context context, final ImageView view, String url) {
        final String path = checkPath(context, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(path);
                if (bitmap != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Loads a picture off the main thread and posts it to handler: what = 10002, obj = the
     * Bitmap or null.
     */
    public static void loadImage(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(10002, loadBitmap(url)).sendToTarget();
            }
        }).start();
    }

    private static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            }
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
        } catch (Exception e) {
            MyLog.e(ComUtil.class, "loadBitmap " + url + " " + e);
            return null;
        }
    }

    /**
     * @return the text of an AMap location error code
     */
    public static String getLocationError(int errorCode) {
        switch (errorCode) {
            case 1:
                return "定位失败：缺少必要的参数";
            case 2:
                return "定位失败：只扫描到单个WiFi，且没有基站信息";
            case 3:
                return "定位失败：获取到的请求参数为空";
            case 4:
                return "定位失败：网络连接异常，请检查网络";
            case 5:
                return "定位失败：定位结果解析失败";
            case 6:
                return "定位失败：定位服务返回定位失败";
            case 7:
                return "定位失败：KEY鉴权失败";
            case 8:
                return "定位失败：系统异常";
            case 9:
                return "定位失败：定位初始化异常";
            case 10:
                return "定位失败：定位客户端启动失败";
            case 11:
                return "定位失败：基站信息错误";
            case 12:
                return "定位失败：缺少定位权限或定位服务未开启";
            case 13:
                return "定位失败：未获得WiFi和基站信息，且GPS不可用";
            case 14:
                return "定位失败：GPS信号差，请到开阔处重试";
            case 15:
                return "定位失败：定位结果被模拟";
            case 18:
                return "定位失败：WiFi已关闭且处于飞行模式";
            case 19:
                return "定位失败：没有SIM卡且WiFi已关闭";
            default:
                return "定位失败（错误码" + errorCode + "）";
        }
    }

    /**
     * @return now as yyyy-MM-dd HH:mm
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * The soft keyboard stays closed for the edit box.
     */
    public static void hideSoftInputMethod(Activity act, EditText edit) {
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edit.setShowSoftInputOnFocus(false);
    }

    /**
     * @return every area of the local area table (provinces and cities), or null when it can't
     * be read
     */
    public static synchronized List<AreaInfo> getCityList(Context context) {
        if (areas == null) {
            try (InputStream in = context.getAssets().open(AREA_FILE)) {
                areas = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<AreaInfo>>() {
                }.getType());
            } catch (Exception e) {
                MyLog.e(ComUtil.class, e.toString());
            }
        }
        return areas;
    }

    /**
     * @return the area named cityName ("杭州市" or "杭州"), or null
     */
    public static AreaInfo queryAreaByCityName(Context context, String cityName) {
        List<AreaInfo> list = getCityList(context);
        if (list == null || TextUtils.isEmpty(cityName)) {
            return null;
        }
        for (AreaInfo area : list) {
            if (cityName.equals(area.getName()) || (cityName + "市").equals(area.getName())) {
                return area;
            }
        }
        return null;
    }
}
