// Stand-in for Tiny (com.zxy.android:tiny 0.0.x, image compression), which no registry serves.
// Only the members the app calls: getInstance(), source(File|Bitmap|Uri|byte[]) and
// BitmapCompressOptions.config.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zxy.tiny.core.CompressEngine;

import java.io.File;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(File file) {
        return new CompressEngine(file);
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    public CompressEngine source(Uri uri) {
        return new CompressEngine(uri);
    }

    public CompressEngine source(byte[] bytes) {
        return new CompressEngine(bytes);
    }

    /**
     * Options of a compression to a Bitmap. config is the pixel format of the result.
     */
    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }
}
