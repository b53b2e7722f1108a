/*
 * Handles page events for an android.webkit WebView in one of two roles, chosen by kind, with
 * target cast to match. With kind 0 it serves the main browser and treats target as a
 * WebBrowserActivity; with kind 1 it serves a BrowserController page. For the main browser it
 * routes each navigation by scheme and by a keyword list, and after each load it schedules a
 * handler message, refreshes the navigation buttons and injects scripts. For the BrowserController
 * it shows the URL and then the page title in the browser's search text, runs the progress bar
 * from each in-place navigation until the page finishes, and hands non-web URIs to other apps.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.web.WebBrowserActivity;
import app.web.ObfuscatedStrings;

import config.AppConfig;

import webbridge.BrowserController;

public final class SystemWebViewClient extends WebViewClient {
    public final int kind;
    /**
     * Must be a WebBrowserActivity when kind is 0 and a BrowserController otherwise, because the
     * callbacks cast it directly without checking.
     */
    public final Object target;

    public SystemWebViewClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onLoadResource(WebView webView, String url) {
        switch (this.kind) {
            case 1:
                super.onLoadResource(webView, url);
                return;
            default:
                super.onLoadResource(webView, url);
                return;
        }
    }

    public final void onPageFinished(WebView webView, String url) {
        String variantScript = "";
        switch (this.kind) {
            case 0:
                super.onPageFinished(webView, url);
                ((WebBrowserActivity) this.target).messageHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((WebBrowserActivity) this.target).updateNavigationButtons();
                }
                // Scripts run in this order: the configured customScript if it is non-empty, then
                // the default script unless it is disabled, then the script assembled below.
                if (!"".equals(AppConfig.customScript)) {
                    ((WebBrowserActivity) this.target).systemWebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    ((WebBrowserActivity) this.target).systemWebView.evaluateJavascript(ObfuscatedStrings.decode(""), null);
                }
                // The last script is three decoded pieces joined in order. The middle piece is
                // added only when AppConfig.scriptVariant is set; otherwise an empty string goes
                // in its place.
                StringBuilder sb = new StringBuilder();
                sb.append(ObfuscatedStrings.decode(""));
                if (AppConfig.scriptVariant) {
                    variantScript = ObfuscatedStrings.decode("");
                }
                sb.append(variantScript);
                sb.append(ObfuscatedStrings.decode(""));
                ((WebBrowserActivity) this.target).systemWebView.evaluateJavascript(sb.toString(), null);
                return;
            default:
                // When the page is done, hide the progress bar, show the content view, and replace
                // the URL that onPageStarted put in the search text with the page title.
                BrowserController browserController = (BrowserController) this.target;
                browserController.progressBar.setVisibility(View.GONE);
                browserController.contentView.setVisibility(View.VISIBLE);
                WebBrowserActivity webBrowserActivity = browserController.browser;
                if (webBrowserActivity != null) {
                    webBrowserActivity.setSearchQuery(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                return;
        }
    }

    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.kind) {
            case 1:
                // Shows the loading URL in the browser's search text until onPageFinished swaps in
                // the title; nothing happens when browser is null.
                WebBrowserActivity webBrowserActivity = ((BrowserController) this.target).browser;
                if (webBrowserActivity != null) {
                    webBrowserActivity.setSearchQuery(url);
                    return;
                }
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
                return;
        }
    }

    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (this.kind) {
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                return;
        }
    }

    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.kind) {
            case 1:
                // Cancelling aborts the load on any certificate error instead of passing the
                // decision to the base class.
                sslErrorHandler.cancel();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }

    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.kind) {
            case 1:
                return null;
            default:
                return super.shouldInterceptRequest(webView, url);
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (this.kind) {
            case 1:
                // Sends the request-based callback into the String overload, so both callback
                // forms make the same decisions.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.kind) {
            case 0: {
                WebBrowserActivity webBrowserActivity = (WebBrowserActivity) this.target;
                // isAppScheme receives the lower-cased URL. When it returns false, the URL goes to
                // launchIntentUri and the WebView does not load it.
                if (WebBrowserActivity.isAppScheme(webBrowserActivity, url.toLowerCase())) {
                    String lowerUrl = url.toLowerCase();
                    // URLs matching none of the configured keywords open outside the app
                    if (!AppConfig.allowedUrlKeywords.equals("")) {
                        String[] keywords = AppConfig.allowedUrlKeywords.split(",");
                        int length = keywords.length;
                        int i = 0;
                        boolean found = false;
                        while (i < length) {
                            if (lowerUrl.contains(keywords[i].toLowerCase())) {
                                found = true;
                                break;
                            }
                            i++;
                        }
                        if (!found) {
                            WebBrowserActivity.openUrlInBrowser(webBrowserActivity.context, url);
                            return true;
                        }
                    }
                    // Reached when no keyword list is configured or a keyword matched; returning
                    // false lets the WebView load the URL itself.
                    return false;
                }
                WebBrowserActivity.launchIntentUri(webBrowserActivity, url);
                return true;
            }
            default: {
                Uri uri = null;
                boolean startsWith = false;
                boolean launchable = false;
                try {
                    // URLs that start with either decoded prefix or with "ftp" are not parsed and
                    // go on to load in place. Any other URL that parses to a non-empty scheme
                    // becomes a launch candidate. A parsing exception leaves launchable false.
                    if (!url.startsWith(ObfuscatedStrings.decode("")) && !url.startsWith(ObfuscatedStrings.decode("")) && !url.startsWith("ftp")) {
                        uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            startsWith = url.startsWith(ObfuscatedStrings.decode(""));
                            launchable = true;
                        }
                    }
                } catch (Exception unused) {
                }
                // For a launch candidate, a URL that matches none of the listed prefixes is
                // consumed and nothing is loaded. Otherwise an Intent built from the decoded
                // action and the parsed Uri starts another app.
                if (launchable) {
                    String prefix = ObfuscatedStrings.decode("");
                    // If startActivity throws, for example when no app handles the Uri, the empty
                    // catch lets the URL load in place instead.
                    try {
                        if (!startsWith
                                && !url.startsWith(ObfuscatedStrings.decode(""))
                                && !url.startsWith("")
                                && !url.startsWith(ObfuscatedStrings.decode(""))
                                && !url.startsWith(ObfuscatedStrings.decode(""))
                                && !url.startsWith(ObfuscatedStrings.decode(""))
                                && !url.startsWith(ObfuscatedStrings.decode(""))
                                && !url.startsWith(ObfuscatedStrings.decode(""))
                                && !url.startsWith(prefix)
                                && !url.startsWith(ObfuscatedStrings.decode(""))) {
                            return true;
                        }
                        ((BrowserController) this.target).context.startActivity(new Intent(ObfuscatedStrings.decode(""), uri));
                        return true;
                    } catch (Exception unused) {
                    }
                }
                // The page loads in place: restart the progress animation
                BrowserController browserController = (BrowserController) this.target;
                // Both the controller's progress field and the bar are reset to zero before the
                // animation, so each navigation starts from zero rather than from the last page's
                // value.
                browserController.progress = 0;
                ProgressBar progressBar = browserController.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Animates from 0 to 95; onPageFinished hides the bar once the page completes.
                browserController.animateProgress(0, 95, 400);
                return false;
            }
        }
    }
}
