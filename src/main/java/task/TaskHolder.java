/*
 * Wraps one Activity; DownloadEvent casts it back to WebBrowserActivity when a download ends.
 */
package task;

import android.app.Activity;

/** The activity that a download's listener talks to. */
public final class TaskHolder {
    public final Activity activity;

    public TaskHolder(Activity activity) {
        this.activity = activity;
    }
}
