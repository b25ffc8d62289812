/*
 * Fits a drawable into the view and then lets touch gestures scale and pan it through one shared
 * Matrix. Every change of drawable or size goes through fitImage, which rebuilds the matrix from
 * scratch and records fitScale, the lower bound for all later zooms. Touches pass first to the
 * pinch detector, then to the tap and drag detector. Pinches and double taps go through zoomBy,
 * drags post a translation directly, and both then call keepInView before handing the matrix to
 * setImageMatrix.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view for looking at a photo: the image starts fitted into the view, centred; two fingers
 * zoom it between that size and four times it, one finger moves it while it is larger than the
 * view, and a double tap switches between the fitted size and twice it.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Multiplies fitScale, so the upper bound follows each image: with fitScale 0.25 the largest
     * scale is 1.0.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix imageMatrix = new Matrix();
    /**
     * Reused buffer for currentScale, so reading the scale during a gesture allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Scale of the image when it is fitted into the view.
     */
    private float fitScale = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Without MATRIX, ImageView ignores the matrix passed to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes GestureDetector go on to report scrolls
                // and double taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch the fingers also produce scrolls; skipping them keeps the pinch
                // from panning the image too.
                if (!scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                    setImageMatrix(imageMatrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float drift after zooming back to fit. With fitScale 0.5,
                // a scale of 0.5 targets 1.0 (factor 2), and a scale of 1.2 targets 0.5 (factor
                // about 0.417).
                float target = currentScale() > fitScale * 1.01f ? fitScale : fitScale * DOUBLE_TAP_SCALE;
                zoomBy(target / currentScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to zoom, the event is left to ImageView's default handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Fits the image into the view, centred, keeping its proportions.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // For a view of 1000×500 and an image of 2000×2000, the smaller ratio is 0.25, giving
        // 500×500 drawn at an offset of (250, 0).
        fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((viewWidth - imageWidth * fitScale) / 2f, (viewHeight - imageHeight * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        imageMatrix.getValues(matrixValues);
        // Only uniform scales and translations are ever posted, so the X scale entry is the whole
        // scale.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float scale = currentScale();
        // With fitScale 0.25, scale 0.9 and factor 1.5, the product 1.35 clamps to 1.0, so applied
        // is 1.0 / 0.9 ≈ 1.11.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_SCALE));
        float applied = target / scale;
        // Scaling about the focus keeps the point under the fingers or the tap fixed on screen.
        imageMatrix.postScale(applied, applied, focusX, focusY);
        keepInView();
        setImageMatrix(imageMatrix);
    }

    /**
     * Keeps the image over the view: centred along a side where it is smaller than the view, and
     * with no gap at the edges where it is larger.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Gives the image's current bounds in view coordinates.
        imageMatrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // For a view width of 500 and a rect with left 20 and width 800, the second branch gives
        // dx = -20, closing the gap at the left edge.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Only the matrix is changed here; callers must still pass it to setImageMatrix.
        imageMatrix.postTranslate(dx, dy);
    }
}
