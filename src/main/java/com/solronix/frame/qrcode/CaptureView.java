package com.solronix.frame.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Camera scan view: shows the back camera with a square frame in the middle and decodes the
 * codes the mode allows (with zxing) from the preview, within that frame. Each decoded code goes to
 * the OnDecodeResultListener on the main thread.
 */
public class CaptureView extends FrameLayout implements ICaptureView, SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Side of the scan frame, as a share of the view's shorter side. */
    private static final float FRAME_SHARE = 0.7f;

    /** One decoding thread for all capture views. */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CaptureView-decoder");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private final MultiFormatReader reader = new MultiFormatReader();

    private OnDecodeResultListener listener;
    private Camera camera;
    private SurfaceHolder surface;
    private boolean running;
    private volatile boolean decoding;
    private int frameWidth;
    private int frameHeight;

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(new FinderView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preview.getHolder().addCallback(this);
        setMode(MODE_ALL);
    }

    @Override
    public void setMode(int mode) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if (mode != MODE_BAR_CODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (mode != MODE_QR_CODE) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        synchronized (reader) {
            reader.setHints(hints);
        }
    }

    @Override
    public void setOnDecodeResultListener(OnDecodeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        running = true;
        if (surface != null && camera == null) {
            openCamera();
        }
    }

    @Override
    public void stop() {
        running = false;
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (running && camera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        closeCamera();
    }

    private void openCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraId = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation((info.orientation - displayDegrees() + 360) % 360);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            frameWidth = size.width;
            frameHeight = size.height;
            camera.setPreviewDisplay(surface);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private int displayDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!running || decoding || data == null) {
            return;
        }
        decoding = true;
        final int width = frameWidth;
        final int height = frameHeight;
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && running && listener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("format", result.getBarcodeFormat().name());
                            if (!listener.onResult(result.getText(), bundle)) {
                                stop();
                            }
                        }
                        decoding = false;
                    }
                });
            }
        });
    }

    /** Decodes the middle square of an NV21 frame; null when no code is found there. */
    private Result decode(byte[] data, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        int side = Math.round(Math.min(width, height) * FRAME_SHARE);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
        synchronized (reader) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /** Darkens the preview around the scan frame and outlines the frame. */
    private static class FinderView extends View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint();

        FinderView(Context context) {
            super(context);
            shade.setColor(0x60000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            int side = Math.round(Math.min(width, height) * FRAME_SHARE);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            canvas.drawRect(0, 0, width, top, shade);
            canvas.drawRect(0, top + side, width, height, shade);
            canvas.drawRect(0, top, left, top + side, shade);
            canvas.drawRect(left + side, top, width, top + side, shade);
            canvas.drawRect(left, top, left + side, top + side, border);
        }
    }
}
