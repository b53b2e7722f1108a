package app.ui;

import android.view.View;

import app.web.WebBrowserActivity;

import config.AppConfig;

public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    public final WebBrowserActivity browser;
    public final boolean forced;

    public PanelClickListener(WebBrowserActivity webBrowserActivity, boolean z, int i) {
        this.kind = i;
        this.browser = webBrowserActivity;
        this.forced = z;
    }

    public final void onClick(View view) {
        int i = this.kind;
        boolean z = this.forced;
        WebBrowserActivity webBrowserActivity = this.browser;
        switch (i) {
            case 0:
                if (!AppConfig.lawConfirmRequired || z) {
                    webBrowserActivity.lawLayer.setVisibility(8);
                    webBrowserActivity.showWebsite();
                }
                return;
            default:
                if (!AppConfig.lawConfirmRequired || z) {
                    webBrowserActivity.lawLayer.setVisibility(8);
                    webBrowserActivity.showWebsite();
                }
                return;
        }
    }
}
