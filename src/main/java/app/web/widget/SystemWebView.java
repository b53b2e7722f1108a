/*
 * A plain subclass of the X5 library's WebView with its two constructors; the AttributeSet one is
 * needed to inflate it from a layout.
 */
package app.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The X5 page view of the main screen. */
public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
