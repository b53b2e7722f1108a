/*
 * When a dialog is cancelled rather than answered, this calls clearUploadCallbacks, the same
 * cleanup ChooserClickListener runs when the capture intent fails.
 */
package app.ui;

import android.content.DialogInterface;

import app.web.WebBrowserActivity;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
   public final WebBrowserActivity activity;

   public CancelDialogListener(WebBrowserActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.clearUploadCallbacks();
   }
}
