/*
 * Describes a download's target: its directory, the file name, a flag that DownloadTask sets to
 * true, and the DownloadTask it belongs to.
 */
package download;

/** Where a download is saved: the file name within the directory, or the directory itself. */
public final class DownloadInfo {
    public final String directory;
    public final boolean useDirectory;
    public final String fileName;
    public final DownloadTask task;

    public DownloadInfo(String directory, boolean useDirectory, String fileName, DownloadTask task) {
        this.directory = directory;
        this.useDirectory = useDirectory;
        this.fileName = fileName;
        this.task = task;
    }
}
