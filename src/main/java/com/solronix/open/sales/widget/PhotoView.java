/*
 * A camera overlay view: it draws a guide bitmap chosen by takePhotoMode 1 to 4 inside a rectangle
 * centered in the view and darkens everything around that rectangle with a translucent mask. The
 * bitmap is decoded in setTakePhotoMode, which runs again on each attach. onLayout then derives
 * the target rectangle from the bitmap's proportions, and onDraw paints the mask and the bitmap.
 * Detaching recycles the bitmap, and while no live bitmap exists nothing is drawn.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solronix.open.sales.R;

/**
 * 拍照自定义界面
 */
public class PhotoView extends View {
    /** 遮罩层的默认颜色 **/
    public static final int DEFAULT_MASK_COLOR = 0xFF000000;
    /** 遮罩层的默认透明度 **/
    public static final int DEFAULT_MASK_ALPHA = 120;

    /** 位图画笔 **/
    public Paint bitmapPaint;
    /** 遮罩层的颜色画笔 **/
    public Paint maskPaint;

    /** 遮罩层的颜色 **/
    public int maskColor;
    /** 遮罩层的透明度 **/
    public int maskAlpha;
    /** 位图 **/
    public Bitmap bitmap = null;
    /** 位图的绘制区域 **/
    public Rect srcRect = new Rect();
    /** 位图的目标区域 **/
    public Rect dstRect = new Rect();

    /** 拍照模式 **/
    public int takePhotoMode = 0;

    public PhotoView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 在画位图时需要设置抗锯齿以减少锯齿
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setColor also sets the paint's alpha from the color's top byte, so setAlpha must come
        // after it. With the defaults, the mask is black at alpha 120 of 255.
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(maskAlpha);
    }

    /**
     * 读取属性
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cameView_MaskView, defStyleAttr, 0);
        maskColor = typedArray.getColor(1, DEFAULT_MASK_COLOR);
        maskAlpha = typedArray.getInt(0, DEFAULT_MASK_ALPHA);
        typedArray.recycle();
        // initPaints must run after both values are read, because the paints copy them once; later
        // changes to maskColor or maskAlpha do not reach the mask.
        initPaints();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reloads the bitmap that onDetachedFromWindow recycled: with bitmap null, the early
        // return in setTakePhotoMode is skipped even though the mode is unchanged.
        setTakePhotoMode(takePhotoMode);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // The four rectangles tile the area outside dstRect without overlapping: a full-width band
        // above it, left and right columns from dstRect.top down, and a strip below it between
        // them. Because nothing overlaps, the translucent mask never doubles its darkness.
        canvas.drawRect(0, 0, getWidth(), dstRect.top, maskPaint);
        canvas.drawRect(0, dstRect.top, dstRect.left, getHeight(), maskPaint);
        canvas.drawRect(dstRect.right, dstRect.top, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(dstRect.left, dstRect.bottom, dstRect.right, getHeight(), maskPaint);

        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // dstRect spans from height/6 to 5*height/6 of the view, so its height is 2/3 of the view's
        // height. Its width is that height divided by the bitmap's height/width ratio, centered
        // horizontally. For example, with width 1080, height 1800 and a 400x600 bitmap (ratio 1.5), the height is
        // 1200, the width 800, the left inset 140, and dstRect (140, 300, 940, 1500).
        float bitmapRatio = 1f * bitmap.getHeight() / bitmap.getWidth();

        float tempTop = (bottom - top) / 6f;
        int tempLeftRight = (int) ((((right - left) - (bottom - top) / 3f * 2 / bitmapRatio)) / 2);
        // srcRect covers the whole bitmap, so drawBitmap scales all of it into dstRect; since
        // dstRect's width was derived from the bitmap's ratio, the image keeps its proportions.
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect.set(tempLeftRight, (int) tempTop, (right - left) - tempLeftRight, (int) (tempTop * 5));
    }

    /**
     * 设置拍照模式，默认无遮罩层
     *
     * @param takePhotoMode 拍照模式
     */
    public void setTakePhotoMode(int takePhotoMode) {
        // Decoding is skipped only when the mode is unchanged and a live bitmap exists. A mode
        // outside 1 to 4 decodes nothing and leaves any current bitmap in place.
        if (this.takePhotoMode == takePhotoMode && (bitmap != null && !bitmap.isRecycled())) {
            return;
        }

        this.takePhotoMode = takePhotoMode;

        if (takePhotoMode == 1) {
            // 加载身份证正面位图
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sdk2_photograph_front_idcard);
        } else if (takePhotoMode == 2) {
            // 加载身份证反面位图
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sdk2_photograph_back_idcard);
        } else if (takePhotoMode == 3) {
            // 加载手持拍照位图
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sdk2_photograph_hand2);
        } else if (takePhotoMode == 4) {
            // 加载手持拍照位图
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sdk2_photograph_hand);
        }

        // requestLayout makes onLayout recompute srcRect and dstRect for the new bitmap's size.
        requestLayout();
    }
}
