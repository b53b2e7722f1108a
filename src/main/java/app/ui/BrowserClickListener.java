/*
 * One click handler serves many views of WebBrowserActivity, and the action number given at
 * construction chooses what onClick does. Each case only touches the activity's public fields and
 * methods: hiding or showing the website frame, stopping downloads, fixing orientation, navigating
 * or reloading the web views, and opening dialogs. Case 10 checks the camera before opening
 * CameraActivity, and case 12 records that the law layer was accepted before the website is shown.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.R;
import app.compat.CompatHelper;
import app.web.ObfuscatedStrings;
import app.web.WebBrowserActivity;
import app.web.camera.activity.CameraActivity;
import app.web.widget.SystemWebView;

import common.SessionCache;
import download.DownloadTask;
import config.AppConfig;

public final class BrowserClickListener implements View.OnClickListener {
   /**
    * Selects the onClick branch; values 0 to 12 have their own cases, while 13 and every unlisted
    * value load the same decoded address into welcomeWebView.
    */
   public final int action;
   public final WebBrowserActivity activity;

   public BrowserClickListener(WebBrowserActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      switch(this.action) {
         case 0:
            this.activity.websiteFrame.setVisibility(View.GONE);
            return;
         case 1:
            // Stopping a download re-enables the add button and disables pause before
            // DownloadTask.cancel; case 1 also hides the download view, case 2 leaves it shown.
            this.activity.downloadAddButton.setEnabled(true);
            this.activity.downloadPauseButton.setEnabled(false);
            DownloadTask.cancel();

            this.activity.downloadView.setVisibility(View.GONE);
            return;
         case 2:
            this.activity.downloadAddButton.setEnabled(true);
            this.activity.downloadPauseButton.setEnabled(false);
            DownloadTask.cancel();
            return;
         case 3:
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
         case 4:
            // Back steps through x5WebView when the current view is a SystemWebView and through
            // systemWebView otherwise, and only when that view reports history to go back to.
            if (this.activity.currentWebView instanceof SystemWebView) {
               if (this.activity.currentWebView != null && this.activity.x5WebView.canGoBack()) {
                  this.activity.x5WebView.goBack();
                  return;
               }
            } else if (this.activity.currentWebView != null && this.activity.systemWebView.canGoBack()) {
               this.activity.systemWebView.goBack();
            }
            return;
         case 5:
            if (this.activity.currentWebView instanceof SystemWebView) {
               if (this.activity.currentWebView != null && this.activity.x5WebView.canGoForward()) {
                  this.activity.x5WebView.goForward();
                  return;
               }
            } else if (this.activity.currentWebView != null && this.activity.systemWebView.canGoForward()) {
               this.activity.systemWebView.goForward();
            }
            return;
         case 6:
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
         case 7:
            if (this.activity.currentWebView instanceof SystemWebView) {
               this.activity.x5WebView.reload();
               return;
            }

            this.activity.systemWebView.reload();
            return;
         case 8:
            // Reloads the activity's stored url through loadUrl, and does nothing when no web view
            // is current.
            if (this.activity.currentWebView != null) {
               this.activity.loadUrl(this.activity.url);
            }
            return;
         case 9:
            this.activity.showExitDialog();
            return;
         case 10:
            String[] perms = new String[]{ObfuscatedStrings.decode("")};
            // The permission request is asynchronous, so the camera probe below runs without
            // waiting for the user's answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppConfig.hasPermissions(this.activity, perms) && this.activity != null && !AppConfig.hasPermissions(this.activity, perms)) {
               CompatHelper.requestPermissions(this.activity, perms);
            }

            // probe whether the camera can be opened before starting the camera screen
            boolean cameraAvailable = true;
            Camera camera = null;
            try {
               // Camera.open throws when it cannot connect to the camera, for instance while
               // another app holds it; a camera that opens is released at once so CameraActivity
               // can open it again.
               camera = Camera.open();
            } catch (Exception e) {
               cameraAvailable = false;
            }

            if (cameraAvailable && camera != null) {
               camera.release();
            }

            if (cameraAvailable) {
               this.activity.startActivity(new Intent(this.activity, CameraActivity.class));
               return;
            }

            // Without a usable camera the user gets a short toast instead of the camera screen.
            Toast.makeText(this.activity, this.activity.getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
            return;
         case 11:
            MessageDialog.showAlert(this.activity, this.activity.getString(R.string.dialog_message));
            return;
         case 12:
            this.activity.lawLayer.setVisibility(View.GONE);
            String key = ObfuscatedStrings.decode("");
            // The acceptance flag goes under one decoded key into both the in-memory SessionCache
            // and private SharedPreferences; commit writes synchronously, so the flag is saved
            // before the website is shown and startup permissions are requested.
            SessionCache.cache.put(key, "true");
            SharedPreferences prefs = this.activity.getSharedPreferences(ObfuscatedStrings.decode(""), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, "true");
            editor.commit();
            this.activity.showWebsite();
            this.activity.requestStartupPermissions();
            return;
         case 13:
            this.activity.websiteFrame.setVisibility(View.VISIBLE);
            this.activity.welcomeWebView.loadUrl(ObfuscatedStrings.decode(""));
            return;
         default:
            this.activity.websiteFrame.setVisibility(View.VISIBLE);
            this.activity.welcomeWebView.loadUrl(ObfuscatedStrings.decode(""));
            return;
      }
   }
}
