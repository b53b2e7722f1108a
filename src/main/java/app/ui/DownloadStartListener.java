package app.ui;

import android.webkit.DownloadListener;

import app.web.WebBrowserActivity;

import executor.TaskExecutor;

import event.DownloadEvent;

public final class DownloadStartListener implements DownloadListener {
    public final WebBrowserActivity browser;

    public DownloadStartListener(WebBrowserActivity webBrowserActivity) {
        this.browser = webBrowserActivity;
    }

    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        TaskExecutor.getInstance().execute(new DownloadEvent(this, 9, str));
    }
}
