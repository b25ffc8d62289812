/*
 * Tests the camera screens. CameraActivity takes a picture into the temp file and, on done, fills
 * the front photo file, which ShowPhotoActivity then shows. CaptureActivity reads a QR code from a
 * preview frame pushed through Robolectric's camera shadow. ShowRemotePhotoActivity loads an image
 * saved in the server store. The helpers support these steps: tap sends a down and up touch,
 * showPreview fires the surface callbacks and returns the camera the view opened, and nv21 builds
 * the preview frame.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solronix.frame.qrcode.CaptureView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.SignedInTestBase;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.QRCodeEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * A picture through the camera stand-in, a QR code read from the preview of Robolectric's
 * camera, and the photo previews.
 */
public class CameraCaptureJobTest extends SignedInTestBase {

    @Test
    public void frontPhotoIsTakenKeptAndShown() throws Exception {
        logIn();
        // The 1 passed here pairs with the front photo file checked below.
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                CameraActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        tap(camera.mButtonTake);
        waitUntil("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only appears after the shot, and a non-empty temp file shows the picture
                // was written.
                return camera.mButtonDone.getVisibility() == View.VISIBLE && PhotoHolder.getTempDir().length() > 0;
            }
        });
        click(camera.mButtonDone);
        waitUntil("the camera to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // After done, the front photo file holds the picture.
        assertTrue(PhotoHolder.getFrontDir().length() > 0);

        final ShowPhotoActivity show = Robolectric.buildActivity(ShowPhotoActivity.class,
                ShowPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), 1, true)).setup().get();
        waitUntil("the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return show.imageViewShowPhoto.getDrawable() != null;
            }
        });
        assertEquals(View.VISIBLE, show.buttonPickPhoto.getVisibility());
        click(show.buttonPickPhoto);
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        // The default of true means the extra must be set to false explicitly for this to pass.
        assertFalse(shadowOf(show).getResultIntent().getBooleanExtra("take", true));
    }

    @Test
    public void qrCodeInThePreviewIsReturnedToTheCaller() throws Exception {
        logIn();
        // Registers a back-facing camera at id 0 so the capture view has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                CaptureActivity.createIntent(RuntimeEnvironment.getApplication(), (byte) 2)).setup().get();
        Camera device = showPreview(capture.mCaptureView);
        // The frame must match the preview size the camera reports.
        Camera.Size size = device.getParameters().getPreviewSize();

        // Half the shorter side keeps the code inside the frame: a 640x480 preview gives 240 px.
        Bitmap code = QRCodeEncoder.createQRCode("89860012345678901234", Math.min(size.width, size.height) / 2, Color.BLACK, null);
        // Delivers the frame as the camera's preview callback would, which starts the decode.
        shadowOf(device).invokePreviewCallback(nv21(code, size.width, size.height));
        waitUntil("the scan result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return capture.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("89860012345678901234", shadowOf(capture).getResultIntent().getStringExtra("result"));
        // The caller gets both the decoded text and the format name.
        assertEquals("QR_CODE", shadowOf(capture).getResultIntent().getStringExtra("format"));
    }

    @Test
    public void remotePhotoIsLoadedFromTheServer() throws Exception {
        logIn();
        // Any image works here; encoding it as PNG gives bytes for the store to save.
        Bitmap image = QRCodeEncoder.createQRCode("photo", 120, Color.BLACK, null);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The stored photo's name forms the last path segment of the URL the screen loads.
        String name = server.store().savePhoto(server.store().userByPhone(PHONE).userId, null, "front", png.toByteArray(), ".png").name;
        final ShowRemotePhotoActivity show = Robolectric.buildActivity(ShowRemotePhotoActivity.class,
                ShowRemotePhotoActivity.createIntent(RuntimeEnvironment.getApplication(), server.url() + "/ums/c/user/img/" + name)).setup().get();
        waitUntil("the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return show.mPhotoView.getDrawable() != null;
            }
        });
        // The take button finishes the screen with RESULT_OK.
        click(show.findViewById(R.id.button_show_remote_photo_take));
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
    }

    // ------------------------------------------------------------------------------------------

    /** A touch as the finger gives it: down, then up. */
    static void tap(View view) {
        // Both events share one timestamp at (1,1), inside the view. The pair goes through the
        // view's touch handling, unlike performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Tells the capture view its preview surface is there, as the window does; returns the camera it opened. */
    static Camera showPreview(CaptureView view) throws Exception {
        // Assumes the preview SurfaceView is the capture view's first child.
        SurfaceView preview = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Fires surfaceCreated on each registered callback, as the window would; the capture view
        // opens its camera in response.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the view's field named camera by reflection, since the test needs the device it
        // opened.
        Field opened = CaptureView.class.getDeclaredField("camera");
        opened.setAccessible(true);
        return (Camera) opened.get(view);
    }

    /** The image in the middle of a white NV21 frame (luminance plane, then neutral chroma). */
    static byte[] nv21(Bitmap image, int width, int height) {
        // NV21 holds a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, so 1.5 bytes per pixel: 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 makes the background white.
        java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
        // Chroma 128 is neutral, leaving every pixel grey-scale.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centres the image: for 640x480 and a 240 px code, left = 200 and top = 120.
        int left = (width - image.getWidth()) / 2;
        int top = (height - image.getHeight()) / 2;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                // Standard BT.601 weights in thousandths, so black gives 0 and white gives 255.
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // Only the luminance plane is written; the chroma stays neutral.
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return frame;
    }
}
