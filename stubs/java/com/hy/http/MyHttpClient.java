/*
 * Stand-in for com.hy.http.MyHttpClient of the com.hy framework, which no registry serves; written
 * from its callers in this app (the members they use, nothing more).
 */
package com.hy.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hy.frame.R;
import com.hy.frame.bean.DownFile;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.MyLog;
import com.hy.frame.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests over HttpURLConnection on a background thread; the outcome reaches the listener on
 * the main thread. Addresses that are not http(s) URLs are joined to the string API_HOST.
 * <p>
 * An answer is JSON. An object whose int "code" is not 200 goes to onRequestError with that code and
 * its "msg"; a failed request or answer goes there with code -1. Any other answer goes to the
 * doSuccess hook of its kind (object, array, other text), which a subclass fills to set the result
 * object and tell the listener; this class tells nothing on success itself.
 */
public class MyHttpClient {
    private static final int TIMEOUT = 15000;
    private final Context context;
    private final IMyHttpListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showDialog;
    private LoadingDialog loadingDialog;

    public MyHttpClient(Context context, IMyHttpListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected IMyHttpListener getListener() {
        return listener;
    }

    /** Whether a loading dialog shows while a request runs (the context must be an activity). */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /** POSTs to the address held by the string requestCode. */
    public <T> void post(int requestCode, AjaxParams params, Class<T> cls) {
        request(false, requestCode, context.getString(requestCode), params, cls, false);
    }

    /** POSTs to url, or to the address held by the string requestCode when url is empty. */
    public <T> void post(int requestCode, String url, AjaxParams params, Class<T> cls, boolean addData) {
        request(false, requestCode, url == null || url.isEmpty() ? context.getString(requestCode) : url, params, cls, addData);
    }

    /**
     * @param get    true for GET (the address holds any query), false for POST of the params
     * @param requestCode the request code, given back in the ResultInfo
     * @param url    the address
     * @param cls    what the doSuccess hooks make of the answer (null: the parsed answer itself)
     */
    public <T> void request(final boolean get, int requestCode, final String url, final AjaxParams params, final Class<T> cls, final boolean addData) {
        final ResultInfo info = new ResultInfo(requestCode, 0);
        showDialog();
        new Thread() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = send(get, url, params);
                } catch (Exception e) {
                    error = e.toString();
                }
                final String answer = body;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        if (failure != null) fail(info, -1, failure);
                        else answer(info, answer, cls, addData);
                    }
                });
            }
        }.start();
    }

    private <T> void answer(ResultInfo info, String body, Class<T> cls, boolean addData) {
        try {
            Object json = new JSONTokener(body).nextValue();
            if (json instanceof JSONObject) {
                JSONObject obj = (JSONObject) json;
                if (obj.has("code") && obj.optInt("code", 200) != 200) {
                    fail(info, obj.optInt("code"), obj.optString("msg"));
                } else {
                    doSuccess(info, obj, cls, addData);
                }
            } else if (json instanceof JSONArray) {
                doSuccess(info, (JSONArray) json, cls, addData);
            } else {
                doSuccess(info, body, cls, addData);
            }
        } catch (Exception e) {
            MyLog.e(getClass(), e.toString());
            fail(info, -1, e.toString());
        }
    }

    private void fail(ResultInfo info, int code, String msg) {
        info.setErrorCode(code);
        info.setMsg(msg);
        listener.onRequestError(info);
    }

    /** An answer that is a JSON object without an error code. */
    protected <T> void doSuccess(ResultInfo info, JSONObject data, Class<T> cls, boolean addData) {
    }

    /** An answer that is a JSON array. */
    protected <T> void doSuccess(ResultInfo info, JSONArray data, Class<T> cls, boolean addData) {
    }

    /** An answer that is other text. */
    protected <T> void doSuccess(ResultInfo info, String data, Class<T> cls, boolean addData) {
    }

    /**
     * Saves the file at url as folder/fileName. The outcome goes to onRequestSuccess with request
     * type 3 and a DownFile: state 2 and the path when saved, state -1 when it failed.
     *
     * @param cover  download again when the file exists (else the existing file is the outcome)
     * @param resume continue a partly saved file where it ends (the server must answer the range)
     */
    public void download(final String url, final String folder, final String fileName, final boolean cover, final boolean resume) {
        final ResultInfo info = new ResultInfo(0, 3);
        showDialog();
        new Thread() {
            @Override
            public void run() {
                File file = new File(folder, fileName);
                int state = 2;
                if (cover || !file.exists()) {
                    try {
                        fetch(url, file, resume);
                    } catch (Exception e) {
                        MyLog.e(MyHttpClient.class, e.toString());
                        file.delete();
                        state = -1;
                    }
                }
                info.setObj(new DownFile(state, file.getAbsolutePath()));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        listener.onRequestSuccess(info);
                    }
                });
            }
        }.start();
    }

    private HttpURLConnection open(String address) throws IOException {
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = context.getString(R.string.API_HOST).replaceAll("/+$", "") + "/" + address.replaceAll("^/+", "");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /** Makes the request and returns the answer's text; an error status counts only through a JSON code. */
    private String send(boolean get, String address, AjaxParams params) throws IOException {
        HttpURLConnection conn = open(address);
        try {
            if (!get) {
                byte[] form = (params == null ? "" : params.encode()).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) copy(in, out);
            String text = out.toString("UTF-8");
            if (status >= 400 && !hasCode(text)) throw new IOException("HTTP " + status);
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static boolean hasCode(String text) {
        try {
            return new JSONObject(text).has("code");
        } catch (JSONException e) {
            return false;
        }
    }

    private void fetch(String address, File file, boolean resume) throws IOException {
        HttpURLConnection conn = open(address);
        try {
            if (resume && file.exists()) conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
            int status = conn.getResponseCode();
            if (status != 200 && status != 206) throw new IOException("HTTP " + status);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file, status == 206)) {
                copy(conn.getInputStream(), out);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    private void showDialog() {
        if (!showDialog) return;
        if (loadingDialog == null) loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    private void hideDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }
}
