package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's web view as Robolectric gives it, plus the list of every address it was asked to
 * load, so that the phone can report each page load to the app (no page runs here).
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
    final List<String> loads = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loads.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loads.add(url);
        super.loadUrl(url);
    }

    /** Every address loaded so far, javascript: ones included. */
    public List<String> getLoads() {
        return loads;
    }
}
