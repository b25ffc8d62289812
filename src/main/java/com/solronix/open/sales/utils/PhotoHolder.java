/*
 * Holds the app's external cache directory in a static field and hands out File objects for named
 * photo subfolders beneath it. initCacheDir must run before any getter.
 */
package com.solronix.open.sales.utils;

import android.content.Context;

import java.io.File;

/**
 * 拍照缓存目录的仓库
 *
 */

public class PhotoHolder {
    public static File cacheDir;

    public static void initCacheDir(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable. In that case
        // each getter yields a relative path such as back.
        cacheDir = context.getExternalCacheDir();
    }

    public static File getBackDir() {
        // Only a File path is built; the folder is not created here.
        return new File(cacheDir, "back");
    }

    /**
     * 复合照片
     *
     * @return 文件夹
     */
    public static File getCompoundDir() {
        return new File(cacheDir, "compound");
    }

    /**
     * 门内照片
     *
     * @return 文件夹
     */
    public static File getDoorInsideDir() {
        return new File(cacheDir, "doorInside");
    }

    /**
     * 门外照片
     *
     * @return 文件夹
     */
    public static File getDoorOutsideDir() {
        return new File(cacheDir, "doorOutside");
    }

    /**
     * 正面照片文件夹
     *
     * @return 文件夹
     */
    public static File getFrontDir() {
        return new File(cacheDir, "front");
    }

    /**
     * 手持照片文件夹
     *
     * @return 文件夹
     */
    public static File getHoldDir() {
        return new File(cacheDir, "hold");
    }

    /**
     * 临时文件夹
     *
     * @return 文件夹
     */
    public static File getTempDir() {
        return new File(cacheDir, "temp");
    }
}
