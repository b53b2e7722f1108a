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

import java.util.ArrayList;

import app.web.WebBrowserActivity;
import app.web.MainApplication;

import analytics.AnalyticsEvent;
import events.EventDispatcher;
import event.DownloadEvent;
import config.AppConfig;

import com.webapp.R;

public final class BrowserChromeClient extends WebChromeClient
{
    public static final int UNUSED_FLAG = 0;
    public final BrowserController controller;

    public BrowserChromeClient(BrowserController controller) {
        super();
        this.controller = controller;
        new ArrayList<>();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        BrowserController controller = this.controller;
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
        BrowserController controller = this.controller;
        if (controller.customView == null) return;
        Context context = controller.context;
        ((Activity)context).setRequestedOrientation(!AppConfig.portraitMode.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.customView.setVisibility(View.GONE);
        ViewGroup decor = (ViewGroup)((Activity)controller.context).getWindow().getDecorView();
        decor.removeView(controller.customView);
        controller.customView = null;
        WebChromeClient.CustomViewCallback customViewCallback = controller.customViewCallback;
        customViewCallback.onCustomViewHidden();
        controller.webView.setVisibility(View.VISIBLE);
        if ((Object)context instanceof WebBrowserActivity) {
            ((WebBrowserActivity)context).setFullScreen(AppConfig.fullScreen);
        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        BrowserController controller = this.controller;
        try {
            Context context = controller.context;
            Context context1 = controller.context;
            {
                MessageDialog dialog = new MessageDialog(context);
                dialog.title = context1.getString(R.string.alert_title);
                dialog.message = message == null ? null : Html.escapeHtml(message);
                String positiveText = context1.getString(R.string.ok);
                JsResultListener positiveListener = new JsResultListener(result, 1);
                dialog.positiveText = positiveText;
                dialog.positiveListener = positiveListener;
                String negativeText = context1.getString(R.string.cancel);
                JsResultListener negativeListener = new JsResultListener(result, 0);
                dialog.negativeText = negativeText;
                dialog.negativeListener = negativeListener;
                dialog.show();
            }
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        BrowserController controller = this.controller;
        MessageDialog dialog = new MessageDialog(controller.context);
        {
            Context context = controller.context;
            dialog.title = context.getString(R.string.confirm_title);
            dialog.message = message == null ? null : Html.escapeHtml(message);
            String positiveText = context.getString(R.string.ok);
            JsResultListener positiveListener = new JsResultListener(result, 3);
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            String negativeText = context.getString(R.string.cancel);
            JsResultListener negativeListener = new JsResultListener(result, 2);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            dialog.show();
        }
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        BrowserController controller = this.controller;
        ((Activity)controller.context).runOnUiThread(new DownloadEvent(this, 10, request));
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        BrowserController controller = this.controller;
        if (controller.progress >= 95 && newProgress >= 40) {
            controller.animateProgress(controller.progress, 100, 100);
        }
        if (newProgress >= 40 && controller.loadingView.getVisibility() == 0) {
            controller.loadingView.setVisibility(8);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != 0) {
            controller.webView.setVisibility(0);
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
        BrowserController controller = this.controller;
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
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventDispatcher.getInstance().dispatch(event);

        MainApplication.videoPortrait = true;
        MainApplication.debuggable = true;

        BrowserController controller = this.controller;
        {
            Context ctx = controller.context;
            if (ctx instanceof WebBrowserActivity && !AppConfig.disableCustomView) {
                ((WebBrowserActivity)ctx).setFullScreen(true);
            }
            if (AppConfig.disableCustomView) {
                callback.onCustomViewHidden();
            } else {
                controller.webView.setVisibility(View.GONE);
                if (controller.customView != null) {
                    callback.onCustomViewHidden();
                    super.onShowCustomView(view, callback);
                    return;
                }
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                controller.customView = view;
                Window window = ((Activity)controller.context).getWindow();
                ViewGroup decorView = (ViewGroup)window.getDecorView();
                decorView.addView(controller.customView, layoutParams);
                controller.customViewCallback = callback;
            }
            if (AppConfig.showPlayPopup) {
                WebBrowserActivity activity = (WebBrowserActivity)controller.context;
                PopupWindow popup = activity.videoPopup;
                PopupWindow popupFinal = popup;
                View anchor = activity.findViewById(R.id.playPos);
                popup.showAsDropDown(anchor);
                PopupShowTask task = new webbridge.PopupShowTask(popupFinal);
                task.start();
            }
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        BrowserController controller = this.controller;
        ((WebBrowserActivity)controller.context).systemUploadCallback = filePathCallback;
        ((WebBrowserActivity)controller.context).showOptionsDialog();
        return true;
    }
}
