/*
 * Static helpers that forward to platform calls: one sets a StaticLayout.Builder's text direction,
 * the other requests permissions with request code 100.
 */
package app.compat;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import app.web.WebBrowserActivity;

public abstract class CompatHelper {

    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic direction) {
        builder.setTextDirection(direction);
    }

    public static void requestPermissions(WebBrowserActivity caller, String[] perms) {
        caller.requestPermissions(perms, 100);
    }
}
