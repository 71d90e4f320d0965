package host;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a page in one web view (no page runs under Robolectric): calls the app's bridge object
 * through prompt() exactly as the bridge's page-side script does (see android.webkit.safe.SafeWebView),
 * and reads the callbacks the app loads back into the page as javascript: addresses.
 */
public class Page {
    private static final Pattern CALLBACK = Pattern.compile("^javascript:(\\w+)\\.__callback\\((\\d+),(true|false),(.*)\\);$", Pattern.DOTALL);

    public final WebView view;
    private final PhoneWebView shadow;
    private final String bridge;
    private int nextId = 1;

    public Page(View webView, String bridge) {
        this.view = webView instanceof WebView ? (WebView) webView : Phone.webViews(webView).get(0);
        this.shadow = Shadow.extract(view);
        this.bridge = bridge;
    }

    /** The page of the app's web view (the bridge object is "imToiJs"). */
    public static Page of(View webView) {
        return new Page(webView, "imToiJs");
    }

    /** A function the page passes; {@link #calls()} gives the argument lists it was called with. */
    public class Fn {
        public final int id = nextId++;

        public List<JSONArray> calls() {
            List<JSONArray> calls = new ArrayList<>();
            for (String url : shadow.getLoads()) {
                Matcher m = CALLBACK.matcher(url);
                if (m.matches() && m.group(1).equals(bridge) && Integer.parseInt(m.group(2)) == id) {
                    try {
                        calls.add(new JSONArray(m.group(4).replace("%25", "%")));
                    } catch (Exception e) {
                        throw new AssertionError(url, e);
                    }
                }
            }
            return calls;
        }

        /** The arguments of the last call, or null if none came. */
        public JSONArray last() {
            List<JSONArray> calls = calls();
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    public Fn fn() {
        return new Fn();
    }

    /**
     * Calls bridge.method(args...) as the page does; returns the prompt's answer
     * ({"code":200,"result":...} or {"code":500,...}), or null when the prompt was not taken.
     */
    public JSONObject call(String method, Object... args) {
        try {
            JSONArray types = new JSONArray();
            JSONArray values = new JSONArray();
            for (Object arg : args) {
                if (arg instanceof Fn) {
                    types.put("function");
                    values.put(((Fn) arg).id);
                } else if (arg == null) {
                    types.put("null");
                    values.put(JSONObject.NULL);
                } else {
                    types.put(arg instanceof String ? "string" : arg instanceof Number ? "number"
                            : arg instanceof Boolean ? "boolean" : "object");
                    values.put(arg);
                }
            }
            String message = new JSONObject().put("bridge", bridge).put("method", method)
                    .put("types", types).put("args", values).toString();
            JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                    ClassParameter.from(JsResult.ResultReceiver.class, (JsResult.ResultReceiver) r -> { }));
            boolean taken = shadow.getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
            if (!taken) {
                return null;
            }
            String answer = ReflectionHelpers.callInstanceMethod(result, "getStringResult");
            return new JSONObject(answer);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The result member of a successful call. */
    public Object result(String method, Object... args) {
        JSONObject answer = call(method, args);
        if (answer == null || answer.optInt("code") != 200) {
            throw new AssertionError(method + " answered " + answer);
        }
        return answer.opt("result");
    }

    /** Every address the view was asked to load. */
    public List<String> loads() {
        return shadow.getLoads();
    }
}
