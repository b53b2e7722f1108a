/*
 * Asks the media scanner to scan one saved file by its absolute path, with no MIME type and no
 * completion callback.
 */
package storage;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class FileStorage {

    /** Tells the media scanner about a file that was saved. */
    public static void notifySaved(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
