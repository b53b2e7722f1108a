package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.web.WebBrowserActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public final WebBrowserActivity browser;

    public SearchKeyListener(WebBrowserActivity webBrowserActivity) {
        this.browser = webBrowserActivity;
    }

    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == 66 && keyEvent.getAction() == 0) {
            WebBrowserActivity webBrowserActivity = this.browser;
            webBrowserActivity.loadUrl(webBrowserActivity.searchText.getText().toString());
        }
        return false;
    }
}
