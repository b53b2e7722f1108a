package webbridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import app.compat.CompatHelper;
import app.ui.MessageDialog;
import app.web.WebBrowserActivity;
import app.web.ObfuscatedStrings;

import com.webapp.R;

import config.AppConfig;
import filetype.FileTypeDetector;
import storage.FileStorage;
import permission.PermissionUtil;

public final class DownloadTask implements Runnable
{
    /**
     * This is the name proposed by the page; an empty string asks for a generated name.
     */
    public final String fileName;
    public final String dataUrl;
    public final Context context;
    /**
     * Selects a switch branch; 0 and every other value run the same steps.
     */
    public final int mode;

    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
    }

    @Override
    public final void run() {
        String alphabet = ObfuscatedStrings.decode("");
        String namePrefix = ObfuscatedStrings.decode("");
        String pathPrefix = ObfuscatedStrings.decode("");
        String errMsg = ObfuscatedStrings.decode("");
        String dirPath = ObfuscatedStrings.decode("");
        String dUrl = dataUrl;
        String badNameMessage = ObfuscatedStrings.decode("");
        String permission = ObfuscatedStrings.decode("");
        String name = this.fileName;
        String failedMessage = ObfuscatedStrings.decode("");
        String checkedPermission = ObfuscatedStrings.decode("");
        String placeholderSuffix = ObfuscatedStrings.decode("");
        switch (this.mode) {
            case 0: {
                try {
                    // On API 22 and up, a missing grant of checkedPermission triggers a request
                    // for both permissions, but the save still depends on checkStoragePermission
                    // below and not on the answer to the request.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        CompatHelper.requestPermissions((WebBrowserActivity)context, new String[]{permission, checkedPermission});
                    }
                    WebBrowserActivity wbActivity = (WebBrowserActivity)context;
                    // If storage is not allowed, the task ends without writing anything or showing
                    // an alert.
                    if (wbActivity.checkStoragePermission()) {
                        // Breaking out of this block skips the save and lands on the bad-name
                        // alert.
                        named: {
                            if (name.equals("")) {
                                // No name given: build a random one with the extension of the data URL's MIME type
                                String mimeType = dUrl.substring(0, dUrl.indexOf(";")).substring(dUrl.indexOf(":") + 1);
                                // For "data:image/png;base64,AAAA" the text before ";" is
                                // "data:image/png", and cutting after the first ":" leaves
                                // "image/png".
                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                                // An unknown MIME type gives no extension, so no name can be
                                // built.
                                if (extension == null) {
                                    break named;
                                }
                                StringBuilder nameBuilder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                // Four characters are drawn from the first 36 of alphabet, so with
                                // the png example the name becomes namePrefix, the four characters
                                // and ".png".
                                for (int i = 0; i < 4; ++i) {
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }
                                name = nameBuilder.append(namePrefix + randomPart).append(".").append(extension).toString();
                            }
                            // A name with no dot is refused with badNameMessage; generated names
                            // always contain one.
                            if (name.contains(".")) {
                                // Only the payload after the first comma is kept, "AAAA" in the
                                // example; without a comma the whole string is passed on.
                                if (dUrl.contains(",")) {
                                    try {
                                        dUrl = dUrl.substring(dUrl.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        MessageDialog.showAlert(context, errMsg);
                                        return;
                                    }
                                }
                                File dir = new File(dirPath);
                                // The target directory is created together with its parents on
                                // first use.
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // getName drops any directory part of the page's name, so
                                // "../a/b.txt" becomes "b.txt" and the file lands under
                                // pathPrefix.
                                String fPath = pathPrefix + new File(name).getName();
                                AppConfig.saveBase64(dUrl, fPath);
                                // When the path ends with the placeholder suffix, the extension is
                                // detected from the written file and the file is renamed; replace
                                // swaps every occurrence of the suffix in the path.
                                if (fPath.endsWith(placeholderSuffix)) {
                                    String newPath = fPath.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(fPath)));
                                    File oldFile = new File(fPath);
                                    File newFile = new File(newPath);
                                    oldFile.renameTo(newFile);
                                    fPath = newPath;
                                }
                                // The alert shows the final path, after any rename.
                                String text = String.format(context.getString(R.string.file_saved_format), fPath);
                                MessageDialog.showAlert(context, text);
                                File savedFile = new File(fPath);
                                // FileStorage is told about the saved file after the alert has
                                // been queued.
                                FileStorage.notifySaved(context, savedFile);
                                return;
                            }
                        }
                        // This is reached when no extension was found or the name has no dot.
                        MessageDialog.showAlert(context, badNameMessage);
                    }
                } catch (Exception e) {
                    // Any exception in the branch, including a cast failure when context is not a
                    // WebBrowserActivity, is reported with failedMessage.
                    MessageDialog.showAlert(context, failedMessage);
                }
                return;
            }
            // These are the same steps as mode 0; see the comments there.
            default: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        CompatHelper.requestPermissions((WebBrowserActivity)context, new String[]{permission, checkedPermission});
                    }
                    WebBrowserActivity wbActivity = (WebBrowserActivity)context;
                    boolean allowed = wbActivity.checkStoragePermission();
                    if (allowed) {
                        named: {
                            if (name.equals("")) {
                                // No name given: build a random one with the extension of the data URL's MIME type
                                String mimeType = dUrl.substring(0, dUrl.indexOf(";")).substring(dUrl.indexOf(":") + 1);
                                MimeTypeMap type = MimeTypeMap.getSingleton();
                                String extension = type.getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    break named;
                                }
                                StringBuilder nameBuilder = new StringBuilder();
                                Random rand = new Random();
                                StringBuilder sb = new StringBuilder(4);
                                for (int i = 0; i < 4; ++i) {
                                    sb.append(alphabet.charAt(rand.nextInt(36)));
                                }
                                name = nameBuilder.append(namePrefix + sb).append(".").append(extension).toString();
                            }
                            if (name.contains(".")) {
                                if (dUrl.contains(",")) {
                                    try {
                                        dUrl = dUrl.substring(dUrl.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        MessageDialog.showAlert(context, errMsg);
                                        return;
                                    }
                                }
                                File dir = new File(dirPath);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // As in mode 0, getName strips directory parts before pathPrefix
                                // is added.
                                String fPath = pathPrefix + new File(name).getName();
                                AppConfig.saveBase64(dUrl, fPath);
                                if (fPath.endsWith(placeholderSuffix)) {
                                    String newPath = fPath.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(fPath)));
                                    File oldFile = new File(fPath);
                                    File newFile = new File(newPath);
                                    oldFile.renameTo(newFile);
                                    fPath = newPath;
                                }
                                String text = String.format(context.getString(R.string.file_saved_format), fPath);
                                MessageDialog.showAlert(context, text);
                                File savedFile = new File(fPath);
                                FileStorage.notifySaved(context, savedFile);
                                return;
                            }
                        }
                        MessageDialog.showAlert(context, badNameMessage);
                    }
                } catch (Exception e) {
                    MessageDialog.showAlert(context, failedMessage);
                }
                return;
            }
        }
    }
}
