package com.solronix.open.sales.utils;

import android.content.Context;
import android.os.Environment;

import com.solronix.open.sales.app.App;

import java.io.File;

/**
 * The app's own files: the photos taken for orders (PhotoHolder) and the downloaded upgrade
 * packages.
 */
public class FilesUtil {

    /**
     * Deletes everything in the app's external cache folder, where PhotoHolder keeps the photos
     * taken. The folders themselves stay.
     */
    public static void clearLocalFiles(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * The folder upgrade packages are downloaded to, created when missing. A mandatory upgrade
     * goes to the app's internal files ("apk"), which are always there; an optional one goes to the
     * app's external download folder, or to the internal one when there is no external storage.
     *
     * @return the folder; it does not exist only when it could not be created
     */
    public static File getDownloadDir(boolean forceUpdate) {
        File dir = null;
        if (!forceUpdate) {
            dir = App.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null) {
            dir = new File(App.instance.getFilesDir(), "apk");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            } else {
                file.delete();
            }
        }
    }
}
