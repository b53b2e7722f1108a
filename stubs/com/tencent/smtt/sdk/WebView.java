/*
 * Stand-in for the Tencent X5 SDK's WebView (no registry serves the SDK): a FrameLayout
 * that hands the rendering on to android.webkit.WebView and reports its callbacks to the
 * X5 clients, with this view as the view.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

/**
 * Hosts an android.webkit.WebView filling this layout, passing calls to it and adapting clients so
 * callbacks name this wrapper. Unlike X5, request interception and every chrome callback but the
 * file chooser never reach the X5 clients.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView inner;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inner = new android.webkit.WebView(context);
        inner.getSettings().setJavaScriptEnabled(true);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        inner.loadUrl(url);
    }

    public void reload() {
        inner.reload();
    }

    public boolean canGoBack() {
        return inner.canGoBack();
    }

    public void goBack() {
        inner.goBack();
    }

    public boolean canGoForward() {
        return inner.canGoForward();
    }

    public void goForward() {
        inner.goForward();
    }

    public String getTitle() {
        return inner.getTitle();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        inner.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void setWebViewClient(WebViewClient client) {
        WebView view = this;
        inner.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, (WebResourceRequest) request::getUrl);
            }

            @Override
            public void onLoadResource(android.webkit.WebView v, String url) {
                client.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                client.onReceivedSslError(view, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public void proceed() {
                        handler.proceed();
                    }
                }, new SslError() {});
            }
        });
    }

    public void setWebChromeClient(WebChromeClient client) {
        WebView view = this;
        inner.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                // The chooser parameters arrive as null here, whereas X5 passes them.
                return client.onShowFileChooser(view, callback::onReceiveValue, null);
            }
        });
    }
}
