/*
 * A custom view that plays a card-reading animation: a device image, a signal icon cycling through
 * three frames, and a card image moving along a quadratic Bezier curve. Each attach starts a
 * background HandlerThread whose handler decodes and scales the five bitmaps, then posts a
 * runnable to the main thread that sets bitmapsReady and builds the animator. onDraw draws nothing
 * until that flag is set. The animator's update listener stores the animated fraction and the card
 * point, which onDraw reads to pick the signal frame and the card position. setReading switches
 * between the looping animation and a static frame with the card resting on the device, and detach
 * quits the loader, recycles the bitmaps and stops the animator.
 */
package com.solronix.open.sales.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solronix.open.sales.R;

import java.lang.ref.WeakReference;

import me.dkzwm.widget.srl.utils.PixelUtl;

/**
 * 北京公交卡读卡动画自定义View
 *
 */

public class BeijingBusCardReadAniView extends View {
    /**
     * True by default, so the animation starts as soon as the bitmaps are loaded; false makes
     * onDraw show the static final frame.
     */
    public boolean reading = true;

    /**
     * Top-left corner of the card bitmap, written by the animator's update listener from the
     * Bezier evaluator's output.
     */
    public float pointX;
    public float pointY;

    public Bitmap equipmentBitmap;
    public Bitmap signalBitmap1;
    public Bitmap signalBitmap2;
    public Bitmap signalBitmap3;
    public Bitmap cardBitmap;
    public ValueAnimator animator;
    public Paint paint;
    /**
     * Set only on the main thread by the runnable that loadBitmaps posts; cleared on both attach
     * and detach so onDraw never touches bitmaps that are not ready.
     */
    public boolean bitmapsReady = false;
    /**
     * Handler bound to the looper of a background thread that is created anew on every attach.
     */
    public InnerHandlerThread handlerThread;
    /**
     * Screen width rather than view width; every bitmap size and most draw positions are fractions
     * of it.
     */
    public int screenWidth;
    /**
     * Fraction of the current 1500 ms repeat, from 0 to 1, used to choose the signal frame.
     */
    public float animFraction;
    /** The runnable that loadBitmaps posted last, removed again on detach. */
    public Runnable bitmapsLoaded;

    public BeijingBusCardReadAniView(Context context) {
        this(context, null);
    }

    public BeijingBusCardReadAniView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeijingBusCardReadAniView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        bitmapsReady = false;
        HandlerThread preLoadThread = new HandlerThread("Prepare bitmap thread");
        preLoadThread.start();
        handlerThread = new InnerHandlerThread(preLoadThread.getLooper(), this);
        // The message is handled on the background looper, so loadBitmaps decodes off the main
        // thread.
        handlerThread.sendEmptyMessage(InnerHandlerThread.MSG_LOAD_BITMAPS);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //停止加载图片
        handlerThread.removeCallbacksAndMessages(null);
        handlerThread.getLooper().quit();
        // Removes the runnable posted by loadBitmaps, so it cannot set bitmapsReady after the
        // bitmaps are freed below; other views' posted work in the window stays queued.
        removeCallbacks(bitmapsLoaded);

        //释放bitmap对象
        if (equipmentBitmap != null && !equipmentBitmap.isRecycled()) {
            // Recycling and nulling each bitmap makes loadBitmaps decode it again on the next
            // attach.
            equipmentBitmap.recycle();
            equipmentBitmap = null;
        }

        if (signalBitmap1 != null && !signalBitmap1.isRecycled()) {
            signalBitmap1.recycle();
            signalBitmap1 = null;
        }

        if (signalBitmap2 != null && !signalBitmap2.isRecycled()) {
            signalBitmap2.recycle();
            signalBitmap2 = null;
        }

        if (signalBitmap3 != null && !signalBitmap3.isRecycled()) {
            signalBitmap3.recycle();
            signalBitmap3 = null;
        }


        if (cardBitmap != null && !cardBitmap.isRecycled()) {
            cardBitmap.recycle();
            cardBitmap = null;
        }

        //停止动画
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        bitmapsReady = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果图片未加载就绪则抛弃绘图
        if (!bitmapsReady) {
            return;
        }

        if (equipmentBitmap != null && !equipmentBitmap.isRecycled()) {
            // Draws the device at 12% of the screen width, with y equal to two thirds of its
            // height in integer math; for a 1080 px screen the height is 594, so y is 594 / 3 * 2
            // = 396.
            canvas.drawBitmap(equipmentBitmap, screenWidth * 0.12f, equipmentBitmap.getHeight() / 3 * 2, paint);
        }

        if (reading) {
            // Each third of the cycle shows one frame, about 500 ms each; for example a fraction
            // of 0.5 selects the second frame.
            if (animFraction >= 0 && animFraction <= 0.33f) {
                // Places the signal icon so its bottom edge sits at the vertical middle of the
                // view.
                canvas.drawBitmap(signalBitmap1, screenWidth * 0.08f, getHeight() / 2 - signalBitmap1.getHeight(), paint);
            } else if (animFraction > 0.33f && animFraction <= 0.66f) {
                canvas.drawBitmap(signalBitmap2, screenWidth * 0.08f, getHeight() / 2 - signalBitmap2.getHeight(), paint);
            } else {
                canvas.drawBitmap(signalBitmap3, screenWidth * 0.08f, getHeight() / 2 - signalBitmap3.getHeight(), paint);
            }
            canvas.drawBitmap(cardBitmap, pointX, pointY, paint);
        } else {
            // Static frame: the last signal frame, and the card at the same point that ends the
            // animation in createAnimator.
            canvas.drawBitmap(signalBitmap3, screenWidth * 0.08f, getHeight() / 2 - signalBitmap3.getHeight(), paint);
            canvas.drawBitmap(cardBitmap, screenWidth * 0.27f, equipmentBitmap.getHeight() / 3 * 2 + PixelUtl.a(getContext(), 12.0f), paint);

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of screenWidth * 0.55 / 3 * 5 and ignores the parent's height
        // spec; for 1080 px that is 594 / 3 * 5 = 990 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(screenWidth * 0.55f / 3 * 5), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 创建动画
     */
    private void createAnimator() {
        BezierEvaluator bezierEvaluator = new BezierEvaluator(new PointF(screenWidth * 0.33f, 0.12f));
        // Starts with the card's right edge on the screen edge at y 0 and ends where the static
        // frame draws the card; needs cardBitmap and equipmentBitmap loaded, so it runs only once
        // bitmapsReady is set or from the loader's runnable.
        animator = ValueAnimator.ofObject(bezierEvaluator, new PointF(screenWidth - cardBitmap.getWidth(), 0), new PointF(screenWidth * 0.27f, equipmentBitmap.getHeight() / 3 * 2 + PixelUtl.a(getContext(), 12.0f)));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        // Repeats forever, and each repeat jumps back to the start point, so the card sweeps in
        // again every 1500 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                animFraction = animation.getAnimatedFraction();

                PointF pointF = (PointF) animation.getAnimatedValue();
                pointX = pointF.x;
                pointY = pointF.y;
                ViewCompat.postInvalidateOnAnimation(BeijingBusCardReadAniView.this);
            }
        });
    }

    /**
     * 置为读卡状态
     */
    public void setReading(boolean isReading) {
        this.reading = isReading;
        // Before the bitmaps are ready nothing starts here; the loader's runnable reads reading
        // later and starts the animator then.
        if (reading && bitmapsReady) {
            if (animator == null) createAnimator();
            if (!animator.isRunning()) animator.start();
        } else {
            if (animator != null && animator.isRunning()) {
                // Cancel keeps the animator instance, so a later setReading(true) restarts it
                // without rebuilding.
                animator.cancel();
            }
        }
        // Redraws so the view switches between the static and animated frames at once.
        ViewCompat.postInvalidateOnAnimation(BeijingBusCardReadAniView.this);
    }

    /**
     * 是否正在读卡
     */
    public boolean isReading() {
        return this.reading;
    }

    /**
     * Runs on the background looper. Sizes for a 1080 px screen: device 648 x 594, each signal
     * frame 162 x 162, card 486 x 486.
     */
    private void loadBitmaps() {
        if (equipmentBitmap == null || equipmentBitmap.isRecycled()) {
            equipmentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.animation_pic_equipment);
            equipmentBitmap = Bitmap.createScaledBitmap(equipmentBitmap, Math.round(screenWidth * 0.6f), Math.round(screenWidth * 0.55f), true);
        }

        int signalLength = Math.round(screenWidth * 0.15f);
        if (signalBitmap1 == null || signalBitmap1.isRecycled()) {
            signalBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.animation_pic01_signal);
            signalBitmap1 = Bitmap.createScaledBitmap(signalBitmap1, signalLength, signalLength, true);
        }

        if (signalBitmap2 == null || signalBitmap2.isRecycled()) {
            signalBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.animation_pic02_signal);
            signalBitmap2 = Bitmap.createScaledBitmap(signalBitmap2, signalLength, signalLength, true);
        }

        if (signalBitmap3 == null || signalBitmap3.isRecycled()) {
            signalBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.animation_pic03_signal);
            signalBitmap3 = Bitmap.createScaledBitmap(signalBitmap3, signalLength, signalLength, true);
        }

        if (cardBitmap == null || cardBitmap.isRecycled()) {
            cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.animation_pic_card);
            cardBitmap = Bitmap.createScaledBitmap(cardBitmap, Math.round(screenWidth * 0.45f), Math.round(screenWidth * 0.45f), true);
        }

        // The flag and the animator are handled on the main thread, where onDraw reads them. A
        // loader that a detach has quit while it decoded posts too late: its runnable is dropped.
        final Looper loader = Looper.myLooper();
        post(bitmapsLoaded = new Runnable() {
            @Override
            public void run() {
                if (handlerThread.getLooper() != loader) return;
                bitmapsReady = true;
                // An animator left from an earlier attach is cancelled, then rebuilt so its path
                // uses the current bitmap sizes.
                if (animator != null && animator.isRunning()) animator.cancel();

                createAnimator();
                if (reading) {
                    animator.start();
                } else {
                    // Not reading: no animator runs, so one redraw is needed to show the static
                    // frame.
                    postInvalidate();
                }
            }
        });
    }

    /**
     * A Handler, not a thread, bound to the preload looper; the weak reference keeps it from
     * holding the view alive.
     */
    public static class InnerHandlerThread extends Handler {
        public static final int MSG_LOAD_BITMAPS = 0x101;
        public WeakReference<BeijingBusCardReadAniView> viewRef;

        private InnerHandlerThread(Looper looper, BeijingBusCardReadAniView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the view has been collected the message is ignored.
            if (msg.what == MSG_LOAD_BITMAPS && viewRef.get() != null) {
                BeijingBusCardReadAniView aniView = viewRef.get();
                aniView.loadBitmaps();
            }
        }
    }

    /**
     * Quadratic Bezier from start to end through one control point; for t = 0.5 the point is 0.25
     * start + 0.5 control + 0.25 end.
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        public PointF controlPoint;

        private BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // A new PointF is returned on each call, so the listener's reads never share an
            // instance.
            PointF point = new PointF();

            point.x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controlPoint.x + t * t * endValue.x;
            point.y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controlPoint.y + t * t * endValue.y;

            return point;
        }
    }
}
