/*
 * Holds two process-wide flags that other classes read and write directly.
 */
package app.web;

import android.app.Application;

public class MainApplication extends Application {
    /** Portrait while a video shows; JsBridge.getSource sets it from the page. */
    public static boolean videoPortrait;
    public static boolean debuggable;
}
