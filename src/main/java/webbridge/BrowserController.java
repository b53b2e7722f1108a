/*
 * Extends ProgressPageHolder with the system WebView typed as a WebView and its loading view. It
 * also has fields for a full-screen video view and its WebChromeClient callback, which start out
 * null.
 */
package webbridge;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.web.WebBrowserActivity;

/** The system page view with its progress bar, loading view and full-screen video view. */
public class BrowserController extends ProgressPageHolder {
    public final WebView webView;
    public final View loadingView;
    public View videoLoadingView;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public BrowserController(WebBrowserActivity browser, WebView webView, ProgressBar progressBar, View loadingView) {
        super(browser, webView, progressBar);
        this.webView = webView;
        this.loadingView = loadingView;
    }
}
