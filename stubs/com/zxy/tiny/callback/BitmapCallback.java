// Stand-in for Tiny's BitmapCallback (com.zxy.android:tiny 0.0.x): the result of a compression to
// a Bitmap, delivered on the main thread.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap);
}
