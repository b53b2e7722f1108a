/*
 * Colours the status bar. The window must draw system bar backgrounds for setStatusBarColor to
 * take effect, so the flag is added first.
 */
package util;

import android.view.WindowManager;

import app.web.WebBrowserActivity;

public final class PixelHelper {

    public static void applyStatusBarColor(WebBrowserActivity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
