/*
 * Handles page events from the platform WebView for the browser screen, reading and writing shared
 * state on BrowserController. That state covers the cached video loading view, the fullscreen
 * custom view and its callback, the progress value, and the visibility of the loading and web
 * views. JavaScript alert and confirm boxes become MessageDialogs answered through
 * JsResultListener, while file choosing and permission requests go to the activity.
 * onShowCustomView stores the view and callback that onHideCustomView later removes and answers,
 * so the two work as a pair.
 */
package webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.ui.MessageDialog;

import app.web.WebBrowserActivity;
import app.web.MainApplication;

import analytics.AnalyticsEvent;
import events.EventDispatcher;
import event.DownloadEvent;
import config.AppConfig;

import com.webapp.R;

public final class BrowserChromeClient extends WebChromeClient
{
    public final BrowserController controller;

    public BrowserChromeClient(BrowserController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The view is inflated once and cached on the controller, so later calls return the same
        // view.
        if (controller.videoLoadingView == null) {
            controller.videoLoadingView = LayoutInflater.from(controller.context).inflate(R.layout.video_loading_progress, null);
        }
        return controller.videoLoadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        if (AppConfig.disableCustomView) return;
        // There is nothing to undo when fullscreen video is disabled or no view is showing.
        if (controller.customView == null) return;
        // Any portraitMode other than "false" restores portrait; "false" gives landscape.
        Context context = controller.context;
        ((Activity)context).setRequestedOrientation(!AppConfig.portraitMode.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.customView.setVisibility(View.GONE);
        ViewGroup decor = (ViewGroup)((Activity)controller.context).getWindow().getDecorView();
        decor.removeView(controller.customView);
        // Clearing the field lets the next onShowCustomView add its view instead of refusing it as
        // a second one.
        controller.customView = null;
        controller.customViewCallback.onCustomViewHidden();
        controller.webView.setVisibility(View.VISIBLE);
        if (context instanceof WebBrowserActivity) {
            ((WebBrowserActivity)context).setFullScreen(AppConfig.fullScreen);
        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        try {
            Context context = controller.context;
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = context.getString(R.string.alert_title);
            // Escaping keeps page text literal once MessageDialog parses it as HTML, so
            // "<b>hi</b>" shows with its tags instead of in bold.
            dialog.message = message == null ? null : Html.escapeHtml(message);
            dialog.positiveText = context.getString(R.string.ok);
            dialog.positiveListener = new JsResultListener(result, 1);
            dialog.negativeText = context.getString(R.string.cancel);
            dialog.negativeListener = new JsResultListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the script is released with cancel rather
            // than left waiting.
            result.cancel();
        }
        // Returning true tells the WebView the result will be answered here, so the page waits for
        // a button press.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        MessageDialog dialog = new MessageDialog(controller.context);
        Context context = controller.context;
        dialog.title = context.getString(R.string.confirm_title);
        dialog.message = message == null ? null : Html.escapeHtml(message);
        dialog.positiveText = context.getString(R.string.ok);
        dialog.positiveListener = new JsResultListener(result, 3);
        dialog.negativeText = context.getString(R.string.cancel);
        dialog.negativeListener = new JsResultListener(result, 2);
        dialog.show();
        return true;
    }

    /**
     * Granting or denying is handed to a DownloadEvent built with code 10 and run on the
     * activity's UI thread.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity)controller.context).runOnUiThread(new DownloadEvent(this, 10, request));
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // Once the bar has reached 95, any report of 40 or more animates it on to 100.
        if (controller.progress >= 95 && newProgress >= 40) {
            controller.animateProgress(controller.progress, 100, 100);
        }
        // The thresholds stagger the reveal: newProgress 50 hides the loading view, while the web
        // view becomes visible only from 60.
        if (newProgress >= 40 && controller.loadingView.getVisibility() == View.VISIBLE) {
            controller.loadingView.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // The page title is pushed into the browser's search field when a browser is attached.
        WebBrowserActivity wbActivity = controller.browser;
        if (wbActivity != null) {
            wbActivity.setSearchQuery(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The fullscreen start is logged as an analytics event before any view changes.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventDispatcher.getInstance().dispatch(event);

        // JsBridge.getSource can later overwrite videoPortrait with the page's own value.
        MainApplication.videoPortrait = true;
        MainApplication.debuggable = true;

        Context ctx = controller.context;
        if (ctx instanceof WebBrowserActivity && !AppConfig.disableCustomView) {
            ((WebBrowserActivity)ctx).setFullScreen(true);
        }
        // With custom views disabled, the engine is told at once that the view is hidden, so
        // nothing is added.
        if (AppConfig.disableCustomView) {
            callback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);
            // Only one custom view is shown at a time: a second request is refused through its own
            // callback and returns before the popup code.
            if (controller.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.customView = view;
            Window window = ((Activity)controller.context).getWindow();
            ViewGroup decorView = (ViewGroup)window.getDecorView();
            decorView.addView(controller.customView, layoutParams);
            // The callback is saved so onHideCustomView can notify the engine when fullscreen
            // ends.
            controller.customViewCallback = callback;
        }
        // Shows the activity's video popup below the playPos view and starts a PopupShowTask with
        // it.
        if (AppConfig.showPlayPopup) {
            WebBrowserActivity activity = (WebBrowserActivity)controller.context;
            PopupWindow popup = activity.videoPopup;
            View anchor = activity.findViewById(R.id.playPos);
            popup.showAsDropDown(anchor);
            PopupShowTask task = new PopupShowTask(popup);
            task.start();
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ((WebBrowserActivity)controller.context).systemUploadCallback = filePathCallback;
        ((WebBrowserActivity)controller.context).showOptionsDialog();
        // The activity keeps the callback and has to answer it once the user picks from the
        // options dialog.
        return true;
    }
}
