/*
 * Exposes three methods to page JavaScript: down hands a data URL and name to a DownloadTask on
 * TaskExecutor, getSource records the video orientation in MainApplication, and openImage accepts
 * calls without acting on them.
 */
package webbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.web.MainApplication;

import executor.TaskExecutor;

public final class JsBridge
{
    public final BrowserController controller;

    public JsBridge(BrowserController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        Context context = this.controller.context;
        TaskExecutor.getInstance().execute(new DownloadTask(context, fileName, dataUrl, 0));
    }

    @JavascriptInterface
    public void getSource(String portrait) {
        // Only the exact strings "true" and "false" count; anything else, including null, leaves
        // videoPortrait unchanged.
        if (!"true".equals(portrait) && !"false".equals(portrait)) return;
        MainApplication.videoPortrait = "true".equals(portrait);
    }

    @JavascriptInterface
    public void openImage(String url) {
        // Image clicks from the page are ignored.
    }
}
