/*
 * Runs one HTTP download on the calling thread, streaming the body into a file in the app's
 * external download folder named after the address. Every event goes to the listener through a
 * handler on the main looper, so listener code runs on the main thread in posting order. The
 * static running field lets cancel stop whichever task is current. Any failure or cancel deletes
 * the partial file and reports onStop.
 */
package download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.PixelHelper;

/** Downloads one address into the app's download folder, telling its listener on the main thread. */
public final class DownloadTask implements Runnable {
    /**
     * Only the latest run is tracked. A newer run replaces it, and finally clears it only if no
     * newer run has taken over.
     */
    private static volatile DownloadTask running;

    public final Request request;
    public final DownloadInfo info;
    private final PixelHelper listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public static final class Request {
        public final String url;
        /** The length in KiB, once the server tells it. */
        public long size;

        Request(String url) {
            this.url = url;
        }
    }

    public DownloadTask(Context context, String url, PixelHelper listener) {
        this.request = new Request(url);
        this.listener = listener;
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // URLUtil.guessFileName takes the name from the address's last path segment, so
        // ".../file.bin" saves as file.bin.
        this.info = new DownloadInfo(directory.getPath(), true, URLUtil.guessFileName(url, null, null), this);
    }

    /** Stops the running download; its listener hears onStop. */
    public static void cancel() {
        DownloadTask task = running;
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public void run() {
        running = this;
        mainHandler.post(listener::onStart);
        File file = new File(info.directory, info.fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            int code = connection.getResponseCode();
            // Any non-2xx code, such as 404, fails the download before the file is created.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            int total = connection.getContentLength();
            // getContentLength returns -1 when the length is unknown, so size becomes 0; 200,000
            // bytes gives 195 by integer division.
            request.size = Math.max(total, 0) / 1024;
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked after each read, so a cancel during a blocking read takes effect
                    // once that read returns.
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Copied because the lambda may only capture an effectively final local; total
                    // stays -1 here when the length is unknown.
                    int progress = done;
                    mainHandler.post(() -> listener.onProgress(info, progress, total));
                }
            }
            // Catches a cancel that arrived after the last read.
            if (cancelled) {
                throw new IOException("cancelled");
            }
            mainHandler.post(() -> listener.onComplete(info));
        } catch (IOException | RuntimeException e) {
            file.delete();
            mainHandler.post(listener::onStop);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (running == this) {
                running = null;
            }
        }
    }
}
