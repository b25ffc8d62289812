// Stand-in for Tiny's bitmap compress engine (com.zxy.android:tiny 0.0.x). compress() decodes the
// source (a File, Bitmap, Uri or JPEG/PNG bytes) off the main thread, scaled down so that its
// longer side is at most MAX_SIDE pixels, in the options' pixel format, turned upright by its EXIF
// orientation when it is a file or bytes, and hands the result to the callback on the main thread.
package com.zxy.tiny.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapCompressEngine {

    /** Longest side of a result, in pixels. */
    static final int MAX_SIDE = 1280;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Tiny");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Object source;
    private Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();

    BitmapCompressEngine(Object source) {
        this.source = source;
    }

    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public void compress(final BitmapCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = compressNow();
                } catch (Throwable t) {
                    result = null;
                }
                final Bitmap bitmap = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(bitmap != null, bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap compressNow() throws IOException {
        Bitmap.Config config = options.config == null ? Bitmap.Config.ARGB_8888 : options.config;
        if (source instanceof Bitmap) {
            Bitmap src = (Bitmap) source;
            float scale = scaleFor(src.getWidth(), src.getHeight());
            Bitmap scaled = scale < 1f
                    ? Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                    Math.max(1, Math.round(src.getHeight() * scale)), true)
                    : src;
            return scaled.copy(config, false);
        }
        byte[] data = readSource();
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (bitmap == null) {
            return null;
        }
        float scale = scaleFor(bitmap.getWidth(), bitmap.getHeight());
        int degree = ExifCompat.a(data);
        if (scale < 1f || degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degree);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) {
                bitmap.recycle();
            }
            bitmap = turned;
        }
        return bitmap;
    }

    private static float scaleFor(int width, int height) {
        int side = Math.max(width, height);
        return side > MAX_SIDE ? (float) MAX_SIDE / side : 1f;
    }

    private byte[] readSource() throws IOException {
        if (source instanceof byte[]) {
            return (byte[]) source;
        }
        InputStream in;
        if (source instanceof File) {
            in = new FileInputStream((File) source);
        } else if (source instanceof Uri) {
            Uri uri = (Uri) source;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                in = new FileInputStream(uri.getPath());
            } else {
                Application app = currentApplication();
                if (app == null) {
                    return null;
                }
                in = app.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
            }
        } else {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The app is never handed to Tiny (init is optional), so a content Uri is opened through the running application. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
