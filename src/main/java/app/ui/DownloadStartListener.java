/*
 * Turns every WebView download request into a DownloadEvent that carries this listener, the event
 * code 9 and the download URL, and queues it on the shared TaskExecutor. User agent, content
 * disposition, MIME type and length are dropped.
 */
package app.ui;

import android.webkit.DownloadListener;

import app.web.WebBrowserActivity;

import executor.TaskExecutor;

import event.DownloadEvent;

public final class DownloadStartListener implements DownloadListener {
    public final WebBrowserActivity browser;

    public DownloadStartListener(WebBrowserActivity browser) {
        this.browser = browser;
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        TaskExecutor.getInstance().execute(new DownloadEvent(this, 9, url));
    }
}
