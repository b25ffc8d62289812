/*
 * Captures a handwritten signature. Each touch-down starts a path, each move extends it with a
 * smoothed quadratic segment, and lifting the finger paints the path into an off-screen bitmap and
 * resets it. onDraw shows the bitmap plus the stroke in progress. The bitmap and its canvas are
 * created in onSizeChanged, so drawing, clear and saveToFile depend on layout having happened, and
 * touched records whether any movement was made since the last reset.
 */
package com.solronix.open.sales.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 画板，用接受签名
 */
@SuppressLint("ClickableViewAccessibility")
public class SignatureView extends View {
    public static final String TAG = SignatureView.class.getSimpleName();

    public final Paint paint = new Paint();
    /**
     * Holds only the stroke in progress; finished strokes live in the bitmap.
     */
    public final Path path = new Path();
    public Bitmap bitmap;
    public Canvas bitmapCanvas;

    /**
     * 上一次绘制时的X,Y坐标
     */
    public float lastX;
    public float lastY;
    /**
     * Set only on movement, so a bare tap does not count as signing.
     */
    public boolean touched = false;
    public int paintWidth = 8;//画笔宽度
    public int penColor = Color.BLACK;//画笔颜色
    public int backColor = Color.WHITE;//背景颜色


    public SignatureView(Context context) {
        super(context);
        initPaint(context);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    /**
     * 清空画板
     */
    public void clear() {
        // Does nothing before the first size change, because no canvas exists yet.
        if (bitmapCanvas != null) {
            paint.setColor(penColor);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // A fresh bitmap of the current size replaces the recycled one, wiping every stroke.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(backColor);//替换背景颜色
            touched = false;
            invalidate();
        }
    }


    public void initPaint(Context context) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);//STROKE空心
        paint.setStrokeWidth(paintWidth);
        paint.setColor(penColor);//默认黑色
    }

    /**
     * Deletes any existing file, then writes the bitmap as JPEG at quality 100; the stream is
     * closed even if compression throws.
     */
    public void saveToFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * 获取当前图片
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 确定用户是否签过字
     */
    public boolean getTouched() {
        return touched;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 将bitmap绘制到该View上
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // A size change rebuilds the bitmap, dropping every stroke drawn before it and clearing
        // touched.
        super.onSizeChanged(w, h, oldw, oldh);
        // 建立一个大小与View组件相同的bitmap
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // 为创建的bitmap创建一个Canvas
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(backColor);//替换背景颜色
        touched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event);
                break;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                continueStroke(event);
                break;

            // On lift the stroke is committed to the bitmap and the path cleared, so from then on
            // onDraw shows it through the bitmap.
            case MotionEvent.ACTION_UP:
                // 绘制路径
                bitmapCanvas.drawPath(path, paint);
                // 重置path
                path.reset();
                break;
        }

        invalidate();
        // Returning true keeps the view receiving the move and up events of the gesture.
        return true;
    }



    private void startStroke(MotionEvent event) {
        path.reset();
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        // 将当前路径移动到(x,y),如果继续调用lineTo,就从(x,y)开始画线
        path.moveTo(x, y);
    }

    private void continueStroke(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With the last point (0, 0) and the current point (10, 4), a curve is added with control
        // point (0, 0) ending at (5, 2); a move under 3 pixels on both axes adds nothing and
        // leaves the last point unchanged, so small moves add up.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // 任一方向移动距离不小于3时，用二次贝塞尔曲线连接
        if (dx >= 3 || dy >= 3) {
            //终点取上一个点与当前点的中点
            float cX = (x + lastX) / 2;
            float cY = (y + lastY) / 2;
            //二次贝塞尔，实现平滑曲线；lastX, lastY为操作点，cX, cY为终点
            path.quadTo(lastX, lastY, cX, cY);
            // 第二次执行时，第一次结束调用的坐标值将作为第二次调用的初始坐标值
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Used only the next time the bitmap is created, by clear or a size change.
     */
    public void setBackColor(@ColorInt int color) {
        backColor = color;
    }

    public void setPaintWidth(int width) {
        // A width of zero or less falls back to 10.
        if (width <= 0) {
            width = 10;
        }
        paintWidth = width;
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        penColor = color;
        paint.setColor(color);
    }
}
