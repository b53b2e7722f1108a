/*
 * Routes a click on either of MessageDialog's two views to the dialog's negative or positive
 * listener. The listener gets the matching DialogInterface button constant, and the dialog is then
 * dismissed.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

/** MessageDialog's buttons: 0 is the cancel view, 1 the sure view. */
public final class DialogButtonListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final int kind;

    public DialogButtonListener(MessageDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        DialogInterface.OnClickListener listener = kind == 0 ? dialog.negativeListener : dialog.positiveListener;
        if (listener != null) {
            listener.onClick(dialog, kind == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        // Runs even when no listener is set, so either view always closes the dialog.
        dialog.dismiss();
    }
}
