/*
 * Holds the X5 view's two kinds of waiting upload callback, one taking an array and one a single
 * Uri, for WebBrowserActivity.answerUpload to answer and clear. openFileChooser only opens the
 * activity's options dialog.
 */
package app.web.browser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

import app.web.WebBrowserActivity;

/** The X5 view's waiting file-upload callbacks. */
public final class FileUploadHost {
    public final WebBrowserActivity activity;
    public ValueCallback<Uri[]> uploadCallbackArray;
    public ValueCallback<Uri> uploadCallback;

    public FileUploadHost(WebBrowserActivity activity) {
        this.activity = activity;
    }

    public static void openFileChooser(FileUploadHost host) {
        host.activity.showOptionsDialog();
    }
}
