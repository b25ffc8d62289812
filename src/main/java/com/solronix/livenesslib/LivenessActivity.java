package com.solronix.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.solronix.open.sales.R;

/**
 * Liveness screen. It opens only when the liveness licence is in place and the detector starts;
 * it then shows the front camera and hands each frame to the detector until a live face is
 * confirmed or the time runs out. It always ends with RESULT_OK and these extras:
 * "resultCode" (R.string.verify_success on success, R.string.meg_live_fail otherwise),
 * "image" (the best face image, JPEG) and "delta" (the detector's record) on success, and
 * "result", the message to show.
 */
public class LivenessActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** How long a face may take to be confirmed. */
    private static final long TIMEOUT_MS = 20000;

    private final Handler handler = new Handler();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finishWith(R.string.meg_live_fail, null, null);
        }
    };

    private Detector detector;
    private Camera camera;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new LivenessLicenseManager(this).checkCachedLicense() <= 0) {
            finishWith(R.string.meg_live_fail, null, null);
            return;
        }
        detector = new Detector(this);
        if (!detector.init()) {
            finishWith(R.string.meg_live_fail, null, null);
            return;
        }
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        preview.getHolder().addCallback(this);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openFrontCamera(holder);
        } catch (Exception e) {
            closeCamera();
            finishWith(R.string.meg_live_fail, null, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || detector == null) {
            return;
        }
        Detector.Result result = detector.detect(data, frameWidth, frameHeight, frameRotation);
        if (result != null) {
            finishWith(R.string.verify_success, result.image, result.delta);
        }
    }

    private void openFrontCamera(SurfaceHolder holder) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            throw new IllegalStateException("no front camera");
        }
        int displayDegrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        // A front camera's picture is mirrored, so the preview turns the other way.
        frameRotation = (info.orientation + displayDegrees) % 360;
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation((360 - frameRotation) % 360);
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void finishWith(int resultCode, byte[] image, String delta) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeout);
        Intent data = new Intent();
        data.putExtra("resultCode", resultCode);
        if (image != null) {
            data.putExtra("image", image);
        }
        if (delta != null) {
            data.putExtra("delta", delta);
        }
        data.putExtra("result", getString(resultCode));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        closeCamera();
        if (detector != null) {
            detector.release();
        }
        super.onDestroy();
    }
}
