// Stand-in for Tiny's compress engine (com.zxy.android:tiny 0.0.x): holds the source of a
// compression until asBitmap() picks the output.
package com.zxy.tiny.core;

public class CompressEngine {

    final Object source;

    public CompressEngine(Object source) {
        this.source = source;
    }

    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(source);
    }
}
