/*
 * Gives the screen tests a common start. Before each test, every public AppConfig field goes back
 * to the value the first test saw, the home address is set to HOME and the session cache is
 * cleared. start then builds a new WebBrowserActivity on the chosen engine. The helpers reach its
 * page view, click its views, advance the main looper and build fake requests.
 */
package app.web;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;

import common.SessionCache;
import config.AppConfig;

/** Starts the main screen as a user does, with the settings back at their defaults for each test. */
public abstract class ScreenTestBase {
    protected static final String HOME = "https://www.example.com/";
    /**
     * false means the system WebView and true the X5 view; start copies the value into
     * useX5WebView.
     */
    protected static final boolean[] ENGINES = {false, true};
    /**
     * A snapshot of AppConfig's public fields, taken once and kept in a static across tests. Each
     * such field must be static and non-final, or get and set throw.
     */
    private static Map<Field, Object> defaults;
    protected WebBrowserActivity activity;

    @Before
    public void resetSettings() throws Exception {
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field field : AppConfig.class.getFields()) {
                defaults.put(field, field.get(null));
            }
        }
        for (Map.Entry<Field, Object> entry : defaults.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // Set after the restore, so the snapshot keeps the configured home address while each test
        // still loads HOME.
        AppConfig.homeUrl = HOME;
        SessionCache.cache.clear();
        MainApplication.videoPortrait = false;
    }

    protected WebBrowserActivity start(boolean x5) {
        AppConfig.useX5WebView = x5;
        activity = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        return activity;
    }

    /** The android view that renders the page: the system view, or the one inside the X5 view. */
    protected WebView page() {
        return activity.currentWebView instanceof WebView ? (WebView) activity.currentWebView
                : (WebView) ((ViewGroup) activity.currentWebView).getChildAt(0);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static WebResourceRequest request(String url) {
        // The proxy answers every method with the parsed Uri, so only getUrl works. A method with
        // another return type throws ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
