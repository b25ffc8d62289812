// Stand-in for a fork of Google's CameraView (com.google.android.cameraview), a camera device
// that no registry serves and that this machine does not have. It lets the app's code run and
// nothing more: there is no preview; between start() and stop() the view follows the device's
// orientation as an orientation sensor reports it (0 without one); facing and flash are kept; and
// captureImage delivers, on a worker thread, a JPEG of the view's size (640x480 before layout)
// that is all black, since there is no camera image to put in it.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;
    private volatile int orientation;
    private final OrientationEventListener orientationListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    orientation = degrees;
                }
            }
        };
    }

    public void start() {
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stop() {
        orientationListener.disable();
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    /** The device's orientation in degrees, 0 to 359. */
    public int getOrientation() {
        return orientation;
    }

    public void captureImage(final CameraViewImpl.ImageCapturedCallback callback) {
        final int width = getWidth() > 0 ? getWidth() : 640;
        final int height = getHeight() > 0 ? getHeight() : 480;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                frame.eraseColor(Color.BLACK);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                frame.recycle();
                if (callback != null) {
                    callback.imageCaptured(jpeg.toByteArray());
                }
            }
        }, "CameraView-capture");
        worker.setDaemon(true);
        worker.start();
    }
}
