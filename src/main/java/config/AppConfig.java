/*
 * Holds the app's settings as mutable static fields read across the app. It also has small helpers
 * for saving decoded base64, checking permissions and formatting byte counts.
 */
package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/** The app's settings. */
public final class AppConfig {
    /** The address the app opens first. */
    public static String homeUrl = "about:blank";
    /** Pages show in the X5 view instead of the system one. */
    public static boolean useX5WebView = false;
    /** The views act as a plain browser (kind-1 clients) instead of the app's own site. */
    public static boolean browserMode = false;
    /** The consent layer can only be closed by agreeing. */
    public static boolean lawConfirmRequired = false;
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean scriptVariant = false;
    /** Comma-separated; addresses that hold none of them open outside the app. Empty allows all. */
    public static String allowedUrlKeywords = "";
    /** A colour such as "#3366AA"; empty takes the colour from the X5 page. */
    public static String statusBarColor = "";
    public static boolean disableCustomView = false;
    /** "false" turns the screen to landscape when a video leaves full screen. */
    public static String portraitMode = "true";
    /**
     * onCreate passes this to setFullScreen.
     */
    public static boolean fullScreen = false;
    public static boolean showPlayPopup = true;

    /**
     * Base64.DEFAULT decoding throws IllegalArgumentException on bad input before the file is
     * opened. An existing file is overwritten, and the stream closes even if the write fails.
     */
    public static void saveBase64(String base64, String path) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /**
     * Stops at the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Divides by 1024 up to GB, which also holds anything larger: 512 gives "512 B", 1536 gives
     * "1.5 KB" and 200000 gives "195.3 KB". Locale.US keeps the decimal point a dot.
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
