package com.renletro.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Small key=value files of the POS flow (one entry per line) and its stored settings.
 */
public class FileUtil {
    public static final int MODE_REPLACE = 0;

    /**
     * The entries of the file, or null when it cannot be read.
     */
    public static HashMap<String, String> readMap(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                int equals = line.indexOf('=');
                if (equals > 0) {
                    map.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
            return map;
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * MODE_REPLACE sets the key's value in the file (the other entries stay); any other mode
     * appends the entry.
     */
    public static void writeValue(int mode, String path, String key, String value) {
        HashMap<String, String> map = mode == MODE_REPLACE ? readMap(path) : null;
        FileWriter writer = null;
        try {
            if (mode == MODE_REPLACE) {
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(key, value);
                writer = new FileWriter(path, false);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
                }
            } else {
                writer = new FileWriter(path, true);
                writer.write(key + "=" + value + "\n");
            }
        } catch (IOException e) {
            android.util.Log.w("FileUtil", "write " + path + ": " + e.getMessage());
        } finally {
            close(writer);
        }
    }

    /**
     * Stores a setting of the POS flow.
     */
    public static void putString(String key, String value) {
        AppContext.getInstance().context.getSharedPreferences("pboc", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
