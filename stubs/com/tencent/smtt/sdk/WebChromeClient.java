/* Stand-in for the Tencent X5 SDK's WebChromeClient: no file chooser unless a subclass shows one. */
package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Declares only the file chooser methods, while the X5 SDK's class also has callbacks such as
 * onJsAlert, onProgressChanged and onReceivedTitle.
 */
public class WebChromeClient {

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    }

    public static class FileChooserParams {
    }
}
