/*
 * Stand-in for com.hy.http.AjaxParams of the com.hy framework, which no registry serves; written
 * from its callers in this app (the members they use, nothing more).
 */
package com.hy.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a request, sent as application/x-www-form-urlencoded.
 */
public class AjaxParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    /** The fields url-encoded (UTF-8), e.g. "a=1&b=x%20y". */
    String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
