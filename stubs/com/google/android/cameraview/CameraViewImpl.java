// Stand-in for the camera view fork's CameraViewImpl (com.google.android.cameraview): only the
// capture callback the app implements.
package com.google.android.cameraview;

public abstract class CameraViewImpl {

    public interface ImageCapturedCallback {
        /** A JPEG picture; it may arrive off the main thread. */
        void imageCaptured(byte[] data);
    }
}
