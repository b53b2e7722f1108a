/*
 * Pairs a page view with its progress bar and animates the bar between two values, keeping the
 * last animated value in progress.
 */
package webbridge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.web.WebBrowserActivity;

/** A page view with the progress bar that follows its loading. */
public class ProgressPageHolder {
    public final Context context;
    public final WebBrowserActivity browser;
    public final ProgressBar progressBar;
    public final View contentView;
    public int progress;

    public ProgressPageHolder(WebBrowserActivity browser, View contentView, ProgressBar progressBar) {
        this.context = browser;
        this.browser = browser;
        this.contentView = contentView;
        this.progressBar = progressBar;
    }

    /**
     * ValueAnimator needs a Looper thread, so call this from the main thread. animateProgress(30,
     * 100, 300) moves the bar from 30 to 100 over 300 ms, and overlapping calls each keep writing
     * until they end.
     */
    public void animateProgress(int from, int to, long durationMs) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            progress = (Integer) animation.getAnimatedValue();
            progressBar.setProgress(progress);
        });
        animator.start();
    }
}
