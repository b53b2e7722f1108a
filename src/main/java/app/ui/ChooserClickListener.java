/*
 * Click handler for WebBrowserActivity dialogs, where the action number given at construction
 * picks the branch. Actions 0 to 2 dismiss the dialog and may start an intent or request storage
 * permissions, action 4 does nothing, and unlisted actions finish the activity. Action 3 serves a
 * source list where which picks a capture intent or one of two choosers.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.compat.CompatHelper;
import app.web.ObfuscatedStrings;
import app.web.WebBrowserActivity;

public final class ChooserClickListener implements DialogInterface.OnClickListener {
   public final int action;
   public final WebBrowserActivity activity;

   public ChooserClickListener(WebBrowserActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.action) {
         case 0:
            dialog.dismiss();
            this.activity.startActivity(new Intent(ObfuscatedStrings.decode("")));
            return;
         case 1:
            dialog.dismiss();
            return;
         case 2:
            dialog.dismiss();
            CompatHelper.requestPermissions(this.activity, WebBrowserActivity.storagePermissions);
            return;
         case 3:
            String chooserTitle;
            Intent i;
            switch(which) {
               case 0:
                  String captureAction = ObfuscatedStrings.decode("");
                  // The file is named from the current time plus a decoded suffix inside the app's
                  // files directory; a missing file gets its parent directories created, and an
                  // existing one is deleted first.
                  File file = new File(this.activity.getFilesDir(), System.currentTimeMillis() + ObfuscatedStrings.decode(""));
                  if (!file.exists()) {
                     file.getParentFile().mkdirs();
                  } else if (file.exists()) {
                     file.delete();
                  }

                  try {
                     i = new Intent(captureAction);
                     // The content URI is stored in cameraUri as well as passed as an extra before
                     // request code 11 starts; its authority is the package name plus a decoded
                     // suffix and must match a declared FileProvider, or getUriForFile throws.
                     Uri uri = this.activity.cameraUri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ObfuscatedStrings.decode(""), file);
                     i.putExtra(ObfuscatedStrings.decode(""), uri);
                     this.activity.startActivityForResult(i, 11);
                     return;
                  } catch (Exception e) {
                     // Any failure shows its message and clears the upload callbacks, the same
                     // step CancelDialogListener takes on cancel.
                     MessageDialog.showAlert(this.activity, e.getMessage());
                     this.activity.clearUploadCallbacks();
                     return;
                  }
               case 1:
                  chooserTitle = ObfuscatedStrings.decode("");
                  i = new Intent(ObfuscatedStrings.decode(""));
                  i.addCategory(ObfuscatedStrings.decode(""));
                  i.setType(ObfuscatedStrings.decode(""));
                  this.activity.startActivityForResult(Intent.createChooser(i, chooserTitle), 10000);
                  return;
               case 2:
                  chooserTitle = ObfuscatedStrings.decode("");
                  i = new Intent(ObfuscatedStrings.decode(""));
                  // This chooser accepts any MIME type; both choosers share request code 10000.
                  i.setType("*/*");
                  this.activity.startActivityForResult(Intent.createChooser(i, chooserTitle), 10000);
                  return;
               default:
                  return;
            }
         case 4:
            return;
         default:
            this.activity.finish();
      }
   }
}
