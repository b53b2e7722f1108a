package app.web;

import android.app.Application;

public class MainApplication extends Application {
    /** Portrait while a video shows; JsBridge.getSource sets it from the page. */
    public static boolean enabled;
    public static boolean debuggable;
}
