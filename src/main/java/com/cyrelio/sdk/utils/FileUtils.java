package com.cyrelio.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends a time-stamped line to the reader log file in external storage (and to the log). A
 * file that cannot be written is skipped.
 */
public class FileUtils {
    public static final String LOG_FILE = "reader_log.txt";

    public static synchronized void writeLog(String message) {
        LogUtils.info(message);
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()) + " " + message + "\n";
        File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
        } catch (IOException e) {
            LogUtils.warn("writeLog " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
