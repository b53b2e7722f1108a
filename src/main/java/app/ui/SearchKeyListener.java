/*
 * Loads whatever is typed in the activity's searchText field when Enter is pressed, acting only on
 * the key-down event so that one press triggers one load.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.web.WebBrowserActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public final WebBrowserActivity browser;

    public SearchKeyListener(WebBrowserActivity browser) {
        this.browser = browser;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.browser.loadUrl(this.browser.searchText.getText().toString());
        }
        // Returning false leaves the event unconsumed, so the view's normal key handling still
        // runs.
        return false;
    }
}
