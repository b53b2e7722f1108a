/*
 * Listener contract for a download. DownloadTask posts onStart first, then onProgress per chunk,
 * then one of onComplete or onStop. All go through one main handler, so they arrive in that order.
 */
package callback;

import download.DownloadInfo;

/** What a download tells its listener, on the main thread. */
public abstract class PixelHelper {

    public abstract void onStart();

    public abstract void onComplete(DownloadInfo info);

    public abstract void onStop();

    public abstract void onRetry();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onProgress(DownloadInfo info, int done, int total);

    public abstract void onIdle();
}
