package com.solronix.frame.qrcode;

import android.os.Bundle;

/**
 * A view that scans codes through the camera and reports what it decodes.
 */
public interface ICaptureView {

    /** Two-dimensional QR codes only. */
    int MODE_QR_CODE = 256;
    /** One-dimensional barcodes only. */
    int MODE_BAR_CODE = 512;
    /** QR codes and barcodes. */
    int MODE_ALL = 1024;

    /** One of MODE_QR_CODE, MODE_BAR_CODE or MODE_ALL. */
    void setMode(int mode);

    void setOnDecodeResultListener(OnDecodeResultListener listener);

    /** Opens the camera and starts scanning. */
    void start();

    /** Stops scanning and lets the camera go. */
    void stop();

    interface OnDecodeResultListener {
        /**
         * A code was decoded. bundle carries "format", the kind of code, and is the listener's to
         * add to. Return true to go on scanning, false to stop.
         */
        boolean onResult(String result, Bundle bundle);
    }
}
