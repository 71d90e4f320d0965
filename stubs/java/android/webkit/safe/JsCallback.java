/*
 * Stand-in for the SafeWebView bridge's JsCallback (see SafeWebView for the message format),
 * which no registry serves: a page function passed to a bridge method. apply(args...) calls it in
 * the page through loadUrl("javascript:<name>.__callback(<id>,<permanent>,<JSON args>);").
 */
package android.webkit.safe;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback {

    private final WeakReference<SafeWebView> webView;
    private final String name;
    private final int id;
    private boolean permanent;
    private boolean used;

    JsCallback(SafeWebView webView, String name, int id) {
        this.webView = new WeakReference<>(webView);
        this.name = name;
        this.id = id;
    }

    /** A permanent callback may be applied any number of times; otherwise once. */
    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * Calls the page function with args (JSONObject, JSONArray, String, numbers, booleans, null).
     * @throws JsCallbackException when it was already used and is not permanent, or the web view is gone
     */
    public void apply(Object... args) throws JsCallbackException {
        final SafeWebView view = webView.get();
        if (view == null || view.destroyed) {
            throw new JsCallbackException("the web view of this callback is gone");
        }
        if (used && !permanent) {
            throw new JsCallbackException("this callback was already used");
        }
        used = true;
        JSONArray json = new JSONArray();
        for (Object arg : args) {
            json.put(arg == null ? JSONObject.NULL : arg);
        }
        final String url = "javascript:" + name + ".__callback(" + id + "," + permanent + ","
                + json.toString().replace("%", "%25") + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.loadUrl(url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(url);
                }
            });
        }
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
