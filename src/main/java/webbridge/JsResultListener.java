/*
 * Settles a page's JavaScript alert or confirm from a dialog button: kinds 1 and 3 confirm, every
 * other kind cancels, and which is ignored. A JsResult must get one of these calls, or the page
 * stays blocked waiting for it.
 */
package webbridge;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Answers the page's alert (0 cancel, 1 confirm) or confirm (2 cancel, 3 confirm). */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
