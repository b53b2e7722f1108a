package webbridge;

import android.app.Activity;
import android.content.Context;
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
    public final String fileName;
    public final String dataUrl;
    public final Context context;
    public final int mode;

    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
    }

    @Override
    public final void run() {
        String str = ObfuscatedStrings.decode("");
        String preText = ObfuscatedStrings.decode("");
        int mType = this.mode;
        String pathPrefix = ObfuscatedStrings.decode("");
        String errMsg = ObfuscatedStrings.decode("");
        String dPath = ObfuscatedStrings.decode("");
        String dUrl = dataUrl;
        String fail1 = ObfuscatedStrings.decode("");
        String pdKey = ObfuscatedStrings.decode("");
        String fName2 = this.fileName;
        String fail2 = ObfuscatedStrings.decode("");
        Context ctx = this.context;
        String pdKey1 = ObfuscatedStrings.decode("");
        String vBox = ObfuscatedStrings.decode("");
        switch (mType) {
            case 0: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.checkPermission(ctx, pdKey1) != 0) {
                        Activity a = (Activity)ctx;
                        CompatHelper.requestPermissions((WebBrowserActivity)a, new String[]{pdKey, pdKey1});
                    }
                    WebBrowserActivity wbActivity = (WebBrowserActivity)ctx;
                    if (wbActivity.checkStoragePermission()) {
                        named: {
                            if (fName2.equals("")) {
                                // No name given: build a random one with the extension of the data URL's MIME type
                                String mimeType = dUrl.substring(0, dUrl.indexOf(";")).substring(dUrl.indexOf(":") + 1);
                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                String defaultName = mimeTypeMap.getExtensionFromMimeType(mimeType);
                                if (defaultName == null) {
                                    break named;
                                }
                                StringBuilder fName = new StringBuilder();
                                Random random = new Random();
                                StringBuilder gName = new StringBuilder(4);
                                for (int depth = 0; depth < 4; ++depth) {
                                    gName.append(str.charAt(random.nextInt(36)));
                                }
                                fName2 = fName.append(preText + (Object)gName).append(".").append(defaultName).toString();
                            }
                            if (fName2.contains(".")) {
                                if (dUrl.contains(",")) {
                                    try {
                                        dUrl = dUrl.substring(dUrl.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        MessageDialog.showAlert(ctx, errMsg);
                                        return;
                                    }
                                }
                                File dir = new File(dPath);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                String fPath = pathPrefix + new File(fName2).getName();
                                AppConfig.saveBase64(dUrl, fPath);
                                if (fPath.endsWith(vBox)) {
                                    new FileTypeDetector(ctx);
                                    String nPath = fPath.replace(vBox, "." + FileTypeDetector.detectExtension(new File(fPath)));
                                    File nFile = new File(fPath);
                                    File mFile = new File(nPath);
                                    nFile.renameTo(mFile);
                                    fPath = nPath;
                                }
                                String text = String.format(ctx.getString(R.string.file_saved_format), fPath);
                                MessageDialog.showAlert(ctx, text);
                                File savedFile = new File(fPath);
                                FileStorage.notifySaved(ctx, savedFile);
                                return;
                            }
                        }
                        MessageDialog.showAlert(ctx, fail1);
                    }
                } catch (Exception e) {
                    MessageDialog.showAlert(ctx, fail2);
                }
                return;
            }
            default: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.checkPermission(ctx, pdKey1) != 0) {
                        Activity a = (Activity)ctx;
                        CompatHelper.requestPermissions((WebBrowserActivity)a, new String[]{pdKey, pdKey1});
                    }
                    WebBrowserActivity wbActivity = (WebBrowserActivity)ctx;
                    boolean allowed = wbActivity.checkStoragePermission();
                    if (allowed) {
                        named: {
                            if (fName2.equals("")) {
                                // No name given: build a random one with the extension of the data URL's MIME type
                                String mimeType = dUrl.substring(0, dUrl.indexOf(";")).substring(dUrl.indexOf(":") + 1);
                                MimeTypeMap type = MimeTypeMap.getSingleton();
                                String defaultName = type.getExtensionFromMimeType(mimeType);
                                if (defaultName == null) {
                                    break named;
                                }
                                StringBuilder fName = new StringBuilder();
                                Random rand = new Random();
                                StringBuilder sb = new StringBuilder(4);
                                for (int i = 0; i < 4; ++i) {
                                    sb.append(str.charAt(rand.nextInt(36)));
                                }
                                fName2 = fName.append(preText + (Object)sb).append(".").append(defaultName).toString();
                            }
                            if (fName2.contains(".")) {
                                if (dUrl.contains(",")) {
                                    try {
                                        dUrl = dUrl.substring(dUrl.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        MessageDialog.showAlert(ctx, errMsg);
                                        return;
                                    }
                                }
                                File dir = new File(dPath);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                String fPath = pathPrefix + new File(fName2).getName();
                                AppConfig.saveBase64(dUrl, fPath);
                                if (fPath.endsWith(vBox)) {
                                    new FileTypeDetector(ctx);
                                    String nPath = fPath.replace(vBox, "." + FileTypeDetector.detectExtension(new File(fPath)));
                                    File fName3 = new File(fPath);
                                    File mFile = new File(nPath);
                                    fName3.renameTo(mFile);
                                    fPath = nPath;
                                }
                                String text = String.format(ctx.getString(R.string.file_saved_format), fPath);
                                MessageDialog.showAlert(ctx, text);
                                File savedFile = new File(fPath);
                                FileStorage.notifySaved(ctx, savedFile);
                                return;
                            }
                        }
                        MessageDialog.showAlert(ctx, fail1);
                    }
                } catch (Exception e) {
                    MessageDialog.showAlert(ctx, fail2);
                }
                return;
            }
        }
    }
}
