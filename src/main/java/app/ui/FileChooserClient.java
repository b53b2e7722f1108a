/*
 * Routes page file-picker requests from the smtt web view to a shared FileUploadHost: each
 * override parks the engine's callback on the host and asks the host to open its chooser, so the
 * host must later answer through whichever callback field was set.
 */
package app.ui;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.web.browser.FileUploadHost;

public final class FileChooserClient extends WebChromeClient
{
    public final FileUploadHost host;

    public FileChooserClient(FileUploadHost host) {
        super();
        this.host = host;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        host.uploadCallbackArray = filePathCallback;
        FileUploadHost.openFileChooser(host);
        // Returning true tells the engine the request is taken and that the stored callback will
        // be answered.
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        host.uploadCallback = uploadMsg;
        FileUploadHost.openFileChooser(host);
    }
}
