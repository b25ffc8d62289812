package com.solronix.open.sales.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app remembers about upgrades, in its own preferences: whether the last upgrade offered
 * was optional, when the server was last asked, and which package has been downloaded.
 */
public class UpdateHelper {

    private static final String PREFS_NAME = "update";
    private static final String KEY_UPGRADE_OPTIONAL = "upgrade_optional";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_APK_DOWNLOADED = "apk_downloaded";
    private static final String KEY_DOWNLOADED_VERSION = "downloaded_version";

    /**
     * Time between two automatic checks, in milliseconds (24 h).
     */
    private static final long AUTO_CHECK_INTERVAL = 24L * 60L * 60L * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param optional false while a mandatory upgrade is pending
     */
    public static void setUpgradeOptional(Context context, boolean optional) {
        prefs(context).edit().putBoolean(KEY_UPGRADE_OPTIONAL, optional).apply();
    }

    /**
     * An automatic check is due when a mandatory upgrade is pending (so its dialog comes back), when
     * the server was never asked, or when the last check is 24 h old or more.
     */
    public static boolean shouldAutoCheck(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.getBoolean(KEY_UPGRADE_OPTIONAL, true)) {
            return true;
        }
        long lastCheckTime = sp.getLong(KEY_LAST_CHECK_TIME, 0L);
        long now = System.currentTimeMillis();
        return lastCheckTime <= 0L || now < lastCheckTime || now - lastCheckTime >= AUTO_CHECK_INTERVAL;
    }

    /**
     * @param time epoch milliseconds of the check
     */
    public static void saveLastCheckTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_CHECK_TIME, time).apply();
    }

    public static void setApkDownloaded(Context context, boolean downloaded) {
        prefs(context).edit().putBoolean(KEY_APK_DOWNLOADED, downloaded).apply();
    }

    public static boolean isApkDownloaded(Context context) {
        return prefs(context).getBoolean(KEY_APK_DOWNLOADED, false);
    }

    /**
     * Marks the package of this version as downloaded.
     */
    public static void saveDownloadedVersion(Context context, String version) {
        prefs(context).edit()
                .putString(KEY_DOWNLOADED_VERSION, version)
                .putBoolean(KEY_APK_DOWNLOADED, true)
                .apply();
    }

    /**
     * @return the version of the downloaded package, or "" when none is recorded
     */
    public static String getDownloadedVersion(Context context) {
        return prefs(context).getString(KEY_DOWNLOADED_VERSION, "");
    }
}
