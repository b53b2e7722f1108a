/*
 * A CountDownTimer whose action number picks its behaviour: action 0 shows the remaining whole
 * seconds in countDownView and calls showWebsite at the end, while other actions reapply the
 * orientation chosen by MainApplication.videoPortrait on each tick.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;

import app.web.MainApplication;
import app.web.WebBrowserActivity;

public final class CountdownTimerTask extends CountDownTimer {
   public final int action;
   public final WebBrowserActivity activity;

   public CountdownTimerTask(WebBrowserActivity activity, long millisInFuture, long countDownInterval, int action) {
      super(millisInFuture, countDownInterval);
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onFinish() {
      switch(this.action) {
         case 0:
            this.activity.showWebsite();
            return;
         default:
      }
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      switch(this.action) {
         case 0:
            // Integer division truncates, so 4999 ms left shows as 4 and the last tick can show 0.
            this.activity.countDownView.setText(millisUntilFinished / 1000L + "");
            return;
         default:
            this.activity.setRequestedOrientation(MainApplication.videoPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
   }
}
