package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.web.WebBrowserActivity;
import app.web.ObfuscatedStrings;

import util.PixelHelper;

import config.AppConfig;

import webbridge.ProgressPageHolder;

public final class TbsWebViewClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public TbsWebViewClient(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void onLoadResource(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                super.onLoadResource(webView, str);
                return;
            default:
                super.onLoadResource(webView, str);
                return;
        }
    }

    public final void onPageFinished(WebView webView, String str) {
        WebView webView2 = webView;
        String str2 = str;
        int i = this.kind;
        String str3 = "";
        Object obj = this.target;
        switch (i) {
            case 0:
                super.onPageFinished(webView2, str2);
                // Without a configured color, take it from the rendered page
                if ("".equals(AppConfig.statusBarColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        PixelHelper.applyStatusBarColor((WebBrowserActivity) obj, drawingCache.getPixel(100, 3));
                    }
                }
                ((WebBrowserActivity) obj).messageHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    ((WebBrowserActivity) obj).updateNavigationButtons();
                }
                if (!"".equals(AppConfig.customScript)) {
                    ((WebBrowserActivity) obj).x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    ((WebBrowserActivity) obj).x5WebView.evaluateJavascript(ObfuscatedStrings.decode(""), null);
                }
                WebView webView3 = ((WebBrowserActivity) obj).x5WebView;
                StringBuilder sb = new StringBuilder();
                sb.append(ObfuscatedStrings.decode(""));
                if (AppConfig.scriptVariant) {
                    str3 = ObfuscatedStrings.decode("");
                }
                sb.append(str3);
                sb.append(ObfuscatedStrings.decode(""));
                webView3.evaluateJavascript(sb.toString(), null);
                return;
            default:
                ProgressPageHolder progressPageHolder = (ProgressPageHolder) obj;
                progressPageHolder.progressBar.setVisibility(8);
                progressPageHolder.contentView.setVisibility(0);
                WebBrowserActivity webBrowserActivity = progressPageHolder.browser;
                if (webBrowserActivity != null) {
                    webBrowserActivity.setSearchQuery(webView.getTitle());
                }
                super.onPageFinished(webView2, str2);
                return;
        }
    }

    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        String str2 = str;
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 1:
                WebBrowserActivity webBrowserActivity = ((ProgressPageHolder) obj).browser;
                if (webBrowserActivity != null) {
                    webBrowserActivity.setSearchQuery(str2);
                    return;
                }
                return;
            default:
                super.onPageStarted(webView, str2, bitmap);
                return;
        }
    }

    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        switch (this.kind) {
            case 1:
                super.onReceivedError(webView, i, str, str2);
                return;
            default:
                super.onReceivedError(webView, i, str, str2);
                return;
        }
    }

    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.kind) {
            case 1:
                sslErrorHandler.cancel();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }

    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                return null;
            default:
                return super.shouldInterceptRequest(webView, str);
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                WebBrowserActivity webBrowserActivity = (WebBrowserActivity) obj;
                if (WebBrowserActivity.isAppScheme(webBrowserActivity, str.toLowerCase())) {
                    String toLowerCase = str.toLowerCase();
                    // URLs matching none of the configured keywords open outside the app
                    if (!AppConfig.allowedUrlKeywords.equals("")) {
                        String[] split = AppConfig.allowedUrlKeywords.split(",");
                        int length = split.length;
                        int i2 = 0;
                        boolean found = false;
                        while (i2 < length) {
                            if (toLowerCase.contains(split[i2].toLowerCase())) {
                                found = true;
                                break;
                            }
                            i2++;
                        }
                        if (!found) {
                            WebBrowserActivity.openUrlInBrowser(webBrowserActivity.context, str);
                            return true;
                        }
                    }
                    return false;
                }
                WebBrowserActivity.launchIntentUri(webBrowserActivity, str);
                return true;
            }
            default: {
                Uri parse = null;
                boolean startsWith = false;
                boolean launchable = false;
                try {
                    if (!str.startsWith(ObfuscatedStrings.decode("")) && !str.startsWith(ObfuscatedStrings.decode("")) && !str.startsWith("ftp")) {
                        parse = Uri.parse(str);
                        if (!TextUtils.isEmpty(parse.getScheme())) {
                            startsWith = str.startsWith(ObfuscatedStrings.decode(""));
                            launchable = true;
                        }
                    }
                } catch (Exception unused) {
                }
                if (launchable) {
                    String prefix = ObfuscatedStrings.decode("");
                    try {
                        if (!startsWith
                                && !str.startsWith(ObfuscatedStrings.decode(""))
                                && !str.startsWith("")
                                && !str.startsWith(ObfuscatedStrings.decode(""))
                                && !str.startsWith(ObfuscatedStrings.decode(""))
                                && !str.startsWith(ObfuscatedStrings.decode(""))
                                && !str.startsWith(ObfuscatedStrings.decode(""))
                                && !str.startsWith(ObfuscatedStrings.decode(""))
                                && !str.startsWith(prefix)
                                && !str.startsWith(ObfuscatedStrings.decode(""))) {
                            return true;
                        }
                        str.startsWith(prefix);
                        ((ProgressPageHolder) obj).context.startActivity(new Intent(ObfuscatedStrings.decode(""), parse));
                        return true;
                    } catch (Exception unused) {
                    }
                }
                // The page loads in place: restart the progress animation
                ProgressPageHolder progressPageHolder = (ProgressPageHolder) obj;
                progressPageHolder.progress = 0;
                ProgressBar progressBar = progressPageHolder.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(0);
                progressPageHolder.animateProgress(0, 95, 400);
                return false;
            }
        }
    }
}
