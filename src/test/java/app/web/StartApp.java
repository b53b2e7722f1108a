/*
 * Runs the real start of the main screen under Robolectric and reports it as text and an image
 * instead of asserting. It takes the address from the url system property and lets the looper run
 * 1100 ms. It then prints the shown texts and writes target/start.png. Finally it runs past the
 * splash and prints again, with the page view's class and the address that view last loaded.
 */
package app.web;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import config.AppConfig;

/** The app's start in its host, Robolectric: mvn -q test -Dtest=StartApp -Durl=http://localhost:8000/ */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppConfig.homeUrl = System.getProperty("url", AppConfig.homeUrl);
        // visible() attaches and lays out the decor view, which gives it a size for the bitmap.
        // createBitmap throws on a zero width or height.
        ActivityController<WebBrowserActivity> controller = Robolectric.buildActivity(WebBrowserActivity.class).create().start().resume().visible();
        WebBrowserActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        System.out.println("== start screen");
        print(activity.getWindow().getDecorView());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WebBrowserActivity.SPLASH_MS));
        System.out.println("== after the splash");
        print(activity.getWindow().getDecorView());
        View page = activity.currentWebView;
        android.webkit.WebView shown = page instanceof android.webkit.WebView ? (android.webkit.WebView) page
                : (android.webkit.WebView) ((ViewGroup) page).getChildAt(0);
        System.out.println("page view " + page.getClass().getSimpleName() + " loaded: " + shadowOf(shown).getLastLoadedUrl());
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children, so only what isShown reports is
        // printed. TextView subclasses such as buttons and edit fields print too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
