/*
 * A Runnable that replaces the clipboard text with an empty string and posts itself back to its
 * Handler, so once started it repeats every two seconds until its callbacks are removed from that
 * handler. Both action values run identical steps.
 */
package app.ui;

import android.content.ClipboardManager;
import android.os.Handler;

import app.web.ObfuscatedStrings;
import app.web.WebBrowserActivity;

public final class ClipboardClearTask implements Runnable {
   public final int action;
   public final WebBrowserActivity context;
   public final Handler handler;

   public ClipboardClearTask(WebBrowserActivity context, Handler handler, int action) {
      this.action = action;
      this.context = context;
      this.handler = handler;
   }

   @Override
   public final void run() {
      String clipBoardServiceName = ObfuscatedStrings.decode("");
      ClipboardManager clipboard;
      // both branches empty the clipboard and reschedule themselves every two seconds
      switch(this.action) {
         case 0:
            clipboard = (ClipboardManager)context.getSystemService(clipBoardServiceName);
            if (clipboard != null) {
               try {
                  // The clip is set to itself before the text is cleared; any exception from the
                  // clipboard is ignored, and a null service skips clearing, so the rescheduling
                  // below still runs.
                  clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                  clipboard.setText("");
               } catch (Exception e) {
               }
            }

            handler.postDelayed(this, 2000L);
            return;
         default:
            clipboard = (ClipboardManager)context.getSystemService(clipBoardServiceName);
            if (clipboard != null) {
               try {
                  clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                  clipboard.setText("");
               } catch (Exception e) {
               }
            }

            handler.postDelayed(this, 2000L);
      }
   }
}
