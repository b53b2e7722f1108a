/*
 * Shows two kinds of dialog: a custom styled dialog and a static plain AlertDialog helper. The
 * custom dialog takes its title, message and button texts through public fields set before show(),
 * and onCreate lays them out. Its constructors size the window from a dimension resource and fix
 * its cancel behaviour, and onCreate reuses the same width and height when it adds the content
 * view. Errors during setup fall back to showAlert.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.webapp.R;

public final class MessageDialog extends Dialog
{
    public final Context context;
    /**
     * These defaults hold only if the constructor fails before assigning; normally width comes
     * from message_dialog_width and height becomes WRAP_CONTENT.
     */
    public int width = 0;
    public int height = 300;
    public CharSequence title = null;
    public String message = null;
    public String positiveText = null;
    public String negativeText = null;
    public DialogInterface.OnClickListener positiveListener = null;
    public DialogInterface.OnClickListener negativeListener = null;

    public MessageDialog(Context context)
    {
        super(context, R.style.message_dialog);
        this.context = context;
        try {
            Resources resources = context.getResources();
            Window window = getWindow();
            width = resources.getDimensionPixelSize(R.dimen.message_dialog_width);
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            // This constructor keeps the dialog open until a button is pressed, because back
            // presses and outside touches are ignored.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            MessageDialog.showAlert(context, e.getLocalizedMessage());
        }
    }

    public MessageDialog(Context context, int obj)
    {
        super(context, R.style.message_dialog);
        this.context = context;
        try {
            Resources resources = context.getResources();
            Window window = getWindow();
            width = resources.getDimensionPixelSize(R.dimen.message_dialog_width);
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            // Unlike the one-argument constructor, this one lets back presses and outside touches
            // close the dialog.
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            MessageDialog.showAlert(context, e.getLocalizedMessage());
        }
    }

    public static void showAlert(Context context, String msg) {
        if (context == null) return;
        // Dialogs must be built on the UI thread, so a call from another thread re-posts itself to
        // the main looper and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showAlert(context, msg));
            return;
        }
        String title = context.getString(R.string.alert_title);
        String ok = context.getString(R.string.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(R.drawable.alert_icon)
                .setPositiveButton(ok, new AlertClickListener());
        AlertDialog dialog = builder.create();
        // Without an Activity there is no window token, so the dialog is raised as a system alert
        // window instead.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // Any exception from the base dismiss is dropped, so callers can dismiss without guarding.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        View view = View.inflate(context, R.layout.message_dialog, null);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView title = view.findViewById(R.id.tv_tips);
        TextView ok = view.findViewById(R.id.sure);
        TextView message = view.findViewById(R.id.content_text);

        // The message is parsed as HTML, so callers pass escaped text when it must show literally.
        message.setText(Html.fromHtml(this.message));
        title.setText(this.title);

        // Cancel is wired with index 0 and OK with index 1, both on this same dialog.
        cancel.setOnClickListener(new DialogButtonListener(this, 0));
        ok.setOnClickListener(new DialogButtonListener(this, 1));
        cancel.setText(negativeText);
        ok.setText(positiveText);
        addContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    @Override
    public final void show() {
        // Showing a dialog over a finishing or destroyed activity fails, so those cases return
        // silently; context is cast to Activity here.
        Activity activity = (Activity)context;
        if (activity != null) {
            if (activity.isFinishing()) return;
            if (activity.isDestroyed()) return;
        }
        super.show();
    }
}
