/*
 * Click handler that hides the activity's lawLayer and then calls showWebsite. It does this only
 * when AppConfig.lawConfirmRequired is off or the listener was built with forced set to true;
 * otherwise the click leaves the layer showing. kind picks a switch branch, but both branches run
 * the same steps, so the result does not depend on it.
 */
package app.ui;

import android.view.View;

import app.web.WebBrowserActivity;

import config.AppConfig;

public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    public final WebBrowserActivity browser;
    public final boolean forced;

    public PanelClickListener(WebBrowserActivity browser, boolean forced, int kind) {
        this.kind = kind;
        this.browser = browser;
        this.forced = forced;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                if (!AppConfig.lawConfirmRequired || this.forced) {
                    this.browser.lawLayer.setVisibility(View.GONE);
                    this.browser.showWebsite();
                }
                return;
            default:
                if (!AppConfig.lawConfirmRequired || this.forced) {
                    this.browser.lawLayer.setVisibility(View.GONE);
                    this.browser.showWebsite();
                }
                return;
        }
    }
}
