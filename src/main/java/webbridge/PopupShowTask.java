/*
 * start only schedules the dismiss, 3000 ms later on the main looper, and a new Handler is made
 * each time. Showing the popup is left to the caller.
 */
package webbridge;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Dismisses the play popup a few seconds after it shows. */
public final class PopupShowTask {
    public static final long SHOW_MS = 3000L;
    public final PopupWindow popup;

    public PopupShowTask(PopupWindow popup) {
        this.popup = popup;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(popup::dismiss, SHOW_MS);
    }
}
