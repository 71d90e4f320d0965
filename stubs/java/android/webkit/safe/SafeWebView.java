/*
 * Stand-in for the "SafeWebView" JavaScript bridge (package android.webkit.safe), which no
 * registry serves. The page reaches a Java object through prompt() instead of the web view's
 * addJavascriptInterface, so methods may take JSONObject and function (JsCallback) arguments and
 * be overloaded. Built on the X5 (TBS) WebView as the app's MyWebView needs.
 *
 * Page side. addJavascriptInterface(obj, name) registers obj; at every onProgressChanged the
 * chrome client evaluates (evaluateJavascript) a script that, unless the page already has it,
 * defines window[name] with one function per public method name of obj. Calling one sends
 *     prompt('{"bridge":name,"method":"confirm","types":["object","function"],"args":[{...},1]}')
 * types: "string", "number", "boolean", "object" (JSON object or array), "function", "null"
 * (null or undefined, arg null); a function argument is kept by the page under a callback id
 * (1, 2, 3, ... per page) and sent as that number.
 *
 * Java side. SafeWebChromeClient.onJsPrompt takes such a message (a JSON object whose "bridge"
 * names a registered object; any other prompt goes to the normal handling) and calls the public
 * method of that name whose parameters match the arguments one by one: String for "string";
 * int/long/double (or boxed) for "number"; boolean for "boolean"; JSONObject/JSONArray for
 * "object"; JsCallback for "function"; any reference type for "null". It confirms the prompt with
 *     {"code":200,"result":<return value, absent for void/null>}
 * or {"code":500,"result":"<error>"} (the page function then throws), and returns true.
 *
 * Back into the page: JsCallback.apply(args...) loads (loadUrl, on the main thread)
 *     javascript:<name>.__callback(<id>,<permanent true|false>,<JSON array of the args>);
 * with every "%" written as "%25", since a browser URL-decodes a javascript: address. The page
 * calls the function with those arguments and forgets it unless permanent.
 */
package android.webkit.safe;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class SafeWebView extends WebView {

    private final Map<String, Object> interfaces = new HashMap<>();
    /** Set by destroy(); callbacks into a destroyed view fail. */
    boolean destroyed;

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers obj for the page; it is not handed to the web view itself. */
    @Override
    public void addJavascriptInterface(Object obj, String name) {
        interfaces.put(name, obj);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    /** The page-side script that defines window[name] for obj. */
    private static String script(String name, Object obj) {
        TreeSet<String> methods = new TreeSet<>();
        for (Method m : obj.getClass().getMethods()) {
            if (m.getDeclaringClass() != Object.class) {
                methods.add(m.getName());
            }
        }
        return "(function(){var n=" + JSONObject.quote(name) + ";if(window[n]&&window[n].__bridge)return;"
                + "var cbs={},seq=0,o={__bridge:true};"
                + "function call(m,a){var types=[],args=[];for(var i=0;i<a.length;i++){var v=a[i],t=v==null?'null':typeof v;"
                + "if(t=='function'){cbs[++seq]=v;v=seq;}types.push(t);args.push(v==null?null:v);}"
                + "var r=JSON.parse(prompt(JSON.stringify({bridge:n,method:m,types:types,args:args}))||'{}');"
                + "if(r.code!=200)throw new Error(r.result);return r.result;}"
                + "o.__callback=function(id,permanent,args){var f=cbs[id];if(!permanent)delete cbs[id];if(f)f.apply(o,args);};"
                + "var ms=" + new JSONArray(methods) + ";"
                + "for(var i=0;i<ms.length;i++)(function(m){o[m]=function(){return call(m,arguments);};})(ms[i]);"
                + "window[n]=o;})();";
    }

    /** Runs a bridge message; null when the message is not one. */
    private String call(String message) {
        JSONObject msg;
        try {
            msg = new JSONObject(message);
        } catch (Exception e) {
            return null;
        }
        String bridge = msg.optString("bridge");
        Object obj = interfaces.get(bridge);
        if (obj == null) {
            return null;
        }
        String method = msg.optString("method");
        JSONArray types = msg.optJSONArray("types");
        JSONArray args = msg.optJSONArray("args");
        if (types == null) {
            types = new JSONArray();
        }
        if (args == null) {
            args = new JSONArray();
        }
        JSONObject answer = new JSONObject();
        try {
            try {
                for (Method m : obj.getClass().getMethods()) {
                    if (!m.getName().equals(method) || m.getDeclaringClass() == Object.class) {
                        continue;
                    }
                    Object[] values = values(bridge, m.getParameterTypes(), types, args);
                    if (values != null) {
                        return answer.put("code", 200).put("result", m.invoke(obj, values)).toString();
                    }
                }
                answer.put("code", 500).put("result", "no method " + method + types);
            } catch (InvocationTargetException e) {
                answer.put("code", 500).put("result", String.valueOf(e.getCause()));
            } catch (Exception e) {
                answer.put("code", 500).put("result", String.valueOf(e));
            }
        } catch (JSONException e) {
            // only for a result JSON cannot hold (NaN, infinity)
            return "{\"code\":500,\"result\":\"bad result\"}";
        }
        return answer.toString();
    }

    /** The Java arguments for a method with these parameters, or null when they do not match. */
    private Object[] values(String bridge, Class<?>[] params, JSONArray types, JSONArray args) {
        if (params.length != types.length()) {
            return null;
        }
        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            String t = types.optString(i);
            Object v = args.opt(i);
            if ("function".equals(t) && p == JsCallback.class) {
                values[i] = new JsCallback(this, bridge, args.optInt(i));
            } else if ("string".equals(t) && p == String.class) {
                values[i] = args.optString(i);
            } else if ("boolean".equals(t) && (p == boolean.class || p == Boolean.class)) {
                values[i] = args.optBoolean(i);
            } else if ("number".equals(t) && (p == int.class || p == Integer.class)) {
                values[i] = args.optInt(i);
            } else if ("number".equals(t) && (p == long.class || p == Long.class)) {
                values[i] = args.optLong(i);
            } else if ("number".equals(t) && (p == double.class || p == Double.class)) {
                values[i] = args.optDouble(i);
            } else if ("object".equals(t) && (p == JSONObject.class || p == JSONArray.class) && p.isInstance(v)) {
                values[i] = v;
            } else if ("null".equals(t) && !p.isPrimitive()) {
                values[i] = null;
            } else {
                return null;
            }
        }
        return values;
    }

    public class SafeWebViewClient extends WebViewClient {
    }

    public class SafeWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            for (Map.Entry<String, Object> e : interfaces.entrySet()) {
                evaluateJavascript(script(e.getKey(), e.getValue()), null);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            String answer = call(message);
            if (answer == null) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            result.confirm(answer);
            return true;
        }
    }
}
