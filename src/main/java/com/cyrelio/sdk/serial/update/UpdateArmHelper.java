package com.cyrelio.sdk.serial.update;

import android.content.Context;
import android.os.Handler;

import com.cyrelio.sdk.utils.LogUtils;

import java.io.File;

/**
 * Looks for newer firmware for the reader's ARM board. Firmware images are files in the app's
 * "firmware" folder named after their version times 100 ("152.bin" is version 1.52). The newest
 * image above the board's version is handed to the handler as MSG_UPDATE_FILE with its path in
 * obj; when there is none, MSG_NO_UPDATE is sent if the check was asked to report that.
 */
public class UpdateArmHelper {
    public static final int MSG_UPDATE_FILE = 1;
    public static final int MSG_NO_UPDATE = 2;
    public static final String FIRMWARE_DIR = "firmware";

    public final Context context;
    public final float currentVersion;
    public final Handler handler;

    public UpdateArmHelper(Context context, float currentVersion, Handler handler) {
        this.context = context;
        this.currentVersion = currentVersion;
        this.handler = handler;
    }

    public void checkForUpdate(boolean reportNoUpdate) {
        File newest = null;
        float newestVersion = currentVersion;
        File[] files = new File(context.getFilesDir(), FIRMWARE_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(".bin")) {
                    continue;
                }
                try {
                    float version = Float.parseFloat(name.substring(0, name.length() - 4));
                    if (version > newestVersion) {
                        newestVersion = version;
                        newest = file;
                    }
                } catch (NumberFormatException e) {
                    LogUtils.warn("firmware name " + name);
                }
            }
        }
        if (newest != null) {
            LogUtils.info("firmware " + currentVersion + " -> " + newestVersion);
            handler.obtainMessage(MSG_UPDATE_FILE, newest.getAbsolutePath()).sendToTarget();
        } else if (reportNoUpdate) {
            handler.sendEmptyMessage(MSG_NO_UPDATE);
        }
    }
}
