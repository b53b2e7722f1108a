/*
 * Carries one deferred action chosen by kind, with an owner and an argument that each action casts
 * to its own types. Kinds with no case do nothing.
 */
package event;

import android.view.View;
import android.webkit.PermissionRequest;

import app.ui.DownloadProgressCallback;
import app.ui.DownloadStartListener;
import app.web.WebBrowserActivity;
import download.DownloadTask;
import task.TaskHolder;

/** 7: a download ended, reset its panel; 9: download the address arg; 10: grant the page's permission request. */
public final class DownloadEvent implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public DownloadEvent(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                // The owner must be a DownloadProgressCallback whose TaskHolder holds a
                // WebBrowserActivity, or the casts throw ClassCastException.
                WebBrowserActivity activity = (WebBrowserActivity) ((DownloadProgressCallback) owner).task.activity;
                activity.downloadView.setVisibility(View.GONE);
                activity.downloadAddButton.setEnabled(true);
                activity.downloadPauseButton.setEnabled(false);
                return;
            }
            case 9: {
                WebBrowserActivity activity = ((DownloadStartListener) owner).browser;
                DownloadTask task = new DownloadTask(activity, (String) arg, new DownloadProgressCallback(new TaskHolder(activity)));
                // Panel updates go to the UI thread. The download itself runs right after on this
                // thread and blocks it until the download ends.
                activity.runOnUiThread(() -> {
                    // Kept so the add button can start the same address again.
                    activity.lastDownloadUrl = (String) arg;
                    activity.downloadView.setVisibility(View.VISIBLE);
                    activity.downloadInfoLabel.setText(task.info.fileName);
                    activity.downloadAddButton.setEnabled(false);
                    activity.downloadPauseButton.setEnabled(true);
                });
                task.run();
                return;
            }
            case 10: {
                PermissionRequest request = (PermissionRequest) arg;
                request.grant(request.getResources());
                return;
            }
            default:
        }
    }
}
