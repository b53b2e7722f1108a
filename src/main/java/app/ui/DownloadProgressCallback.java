/*
 * Download listener for a TaskHolder in which only completion and progress act; the other
 * callbacks are empty. On completion it posts a DownloadEvent with action 7 to the UI thread,
 * derives the saved path, passes it to FileStorage.notifySaved and shows it in an alert. Progress
 * updates the activity's downloadInfoLabel.
 */
package app.ui;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

import app.R;
import app.web.ObfuscatedStrings;
import app.web.WebBrowserActivity;

import callback.PixelHelper;
import download.DownloadInfo;
import event.DownloadEvent;
import storage.FileStorage;
import task.TaskHolder;
import config.AppConfig;
import util.PathUtils;

public final class DownloadProgressCallback extends PixelHelper {
   public final TaskHolder task;

   public DownloadProgressCallback(TaskHolder task) {
      super();
      this.task = task;
   }

   @Override
   public final void onStart() {
   }

   @Override
   public final void onComplete(DownloadInfo info) {
      this.task.activity.runOnUiThread(new DownloadEvent(this, 7, null));
      WebBrowserActivity activity = ((WebBrowserActivity)this.task.activity).activity;
      String directory = info.directory;
      boolean useDirectory = info.useDirectory;
      String fileName = info.fileName;
      // With useDirectory the path joins directory and fileName, otherwise directory alone is the
      // path; a null directory, or a null fileName when joining, yields null.
      String path = directory == null ? null : useDirectory ? fileName == null ? null : PathUtils.join(directory, fileName) : directory;
      FileStorage.notifySaved(activity, new File(path));
      Context context = this.task.activity;
      String msg = context.getString(R.string.download_finished);
      MessageDialog.showAlert(context, String.format(msg, path));
   }

   @Override
   public final void onStop() {
   }

   @Override
   public final void onRetry() {
   }

   @Override
   public final void onResume() {
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onProgress(DownloadInfo info, int progress, int max) {
      String sizeText = AppConfig.formatSize(progress) + "/" + AppConfig.formatSize(max);
      // 100L makes the product long so large byte counts don't overflow int: progress 50 and max
      // 200 give 25; a max of 0 uses the decoded fallback instead of dividing.
      String percentText = max > 0 ? (new DecimalFormat(ObfuscatedStrings.decode(""))).format(progress * 100L / max) + "%" : ObfuscatedStrings.decode("");
      ((WebBrowserActivity)this.task.activity).downloadInfoLabel.setText(info.fileName + "\n" + String.format(this.task.activity.getString(R.string.download_progress), sizeText, percentText, AppConfig.formatSize(info.task.request.size * 1024L)));
   }

   @Override
   public final void onIdle() {
   }
}
