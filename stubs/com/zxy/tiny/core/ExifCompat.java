// Stand-in for Tiny's ExifCompat (com.zxy.android:tiny 0.0.x). a(byte[]) keeps the short name the
// app calls it by: the clockwise rotation, in degrees, that the EXIF orientation of a JPEG asks for.
package com.zxy.tiny.core;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;

public class ExifCompat {

    public static int a(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
