/*
 * An image view that sizes itself as fractions of the display width and draws an upload status
 * over its image. The width and height percentages come from string attributes such as "40%" or
 * from defaults, and onMeasure turns them into pixels. setProgress maps one float to a STATE_
 * value, and onDraw paints an optional border, then either a progress mask with a percentage, a
 * centered success text or a red failure text. While uploading, the click listener is taken off
 * the view and kept in mOnClickListener, then put back once the upload succeeds or fails.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.solronix.open.sales.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProportionImageView extends AppCompatImageView {
    /**
     * Group 1 is the number before the %, either with an optional fraction or as a fraction alone.
     * For "40%w", group 1 is "40", which gives 0.4.
     */
    public static final String REGEX_PERCENT = "^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)%([s]?[wh]?)$";
    /**
     * Both percentages are multiplied by the display width in onMeasure, so on a 1080-pixel-wide
     * display the defaults give 432 by 583 pixels (0.4 × 1080, and 0.54 × 1080 = 583.2 rounded).
     */
    public static final float DEFAULT_HEIGHT_PERCENT = 0.54f;
    public static final float DEFAULT_WIDTH_PERCENT = 0.4f;

    public static final float DEFAULT_TEXT_SIZE = 14f;

    public static final int STATE_NONE = 0;
    public static final int STATE_PICTURE_UPLOADED = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_FAIL = 3;
    //签名上传状态
    public static final int STATE_SIGNERTURE_UPLOADED = 4;

    public ProportionImageView(Context context) {
        this(context, null);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** 宽度占屏幕百分比 **/
    public float mWidthPercent;
    /** 高度占屏幕百分比 **/
    public float mHeightPercent;
    /** 显示器的像素宽度 **/
    public int mDisplayWidth;
    /** 边框画笔 **/
    public Paint mBorderPaint;
    /** 进度遮罩画笔 **/
    public Paint mProgressMaskPaint;
    /** 进度文字画笔 **/
    public Paint mProgressTextPaint;
    /** 上传成功时文字颜色 **/
    public int mUploadTextColor;
    /** 上传失败时文字颜色 **/
    public int mFailTextColor;
    /** 中心文字画笔 **/
    public Paint mCenterTextPaint;
    /** 中心文字尺寸 **/
    public float mCenterTextSize;
    /** 进度值，小于0上传失败，1照片已上传，4签名已上传，其余为上传中 **/
    public float mProgress = 0.0f;
    /** 状态 **/
    public int mState = STATE_NONE;
    /** 是否绘制边框 **/
    public boolean drawBorder = false;
    /**
     * Copy of the listener last passed to setOnClickListener, kept so setProgress can restore it
     * after taking it off the view during an upload.
     */
    public android.view.View.OnClickListener mOnClickListener;

    public ProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attrs is null only from the one-argument constructor; then both percentages take their
        // defaults and no border is drawn.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProportionImageView, defStyleAttr, 0);

            String widthPercentOfDisplay = typedArray.getString(2);
            if (widthPercentOfDisplay != null) {
                Pattern pattern = Pattern.compile(REGEX_PERCENT);
                Matcher matcher = pattern.matcher(widthPercentOfDisplay);
                if (matcher.matches()) {
                    // A string that does not match the pattern throws, which aborts creating the
                    // view from a layout.
                    mWidthPercent = Float.parseFloat(matcher.group(1)) / 100.0f;
                } else {
                    throw new RuntimeException("the value of widthPercentOfDisplay invalid!");
                }
            } else {
                mWidthPercent = DEFAULT_WIDTH_PERCENT;
            }

            String heightPercentOfDisplay = typedArray.getString(1);
            if (heightPercentOfDisplay != null) {
                Pattern pattern = Pattern.compile(REGEX_PERCENT);
                Matcher matcher = pattern.matcher(heightPercentOfDisplay);
                if (matcher.matches()) {
                    mHeightPercent = Float.parseFloat(matcher.group(1)) / 100.0f;
                } else {
                    throw new RuntimeException("the value of heightPercentOfDisplay invalid!");
                }
            } else {
                mHeightPercent = DEFAULT_HEIGHT_PERCENT;
            }

            drawBorder = typedArray.getBoolean(0, false);

            typedArray.recycle();
        } else {
            mWidthPercent = DEFAULT_WIDTH_PERCENT;
            mHeightPercent = DEFAULT_HEIGHT_PERCENT;
        }
        mDisplayWidth = getResources().getDisplayMetrics().widthPixels;

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.dodgerBlue));
        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStrokeWidth(1.0f);

        mProgressMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressMaskPaint.setColor(ContextCompat.getColor(context, R.color.alphaBlack));

        mProgressTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mUploadTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
        mFailTextColor = ContextCompat.getColor(context, R.color.red);
        mProgressTextPaint.setColor(mUploadTextColor);
        mProgressTextPaint.setTextAlign(Paint.Align.CENTER);
        // text size设定为DEFAULT_TEXT_SIZE sp
        mProgressTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));

        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        // The center text uses the same 14sp size as the progress text and is set on its paint at
        // draw time, which is why onDraw can place it using the progress paint's font metrics.
        mCenterTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics());
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBorder) {
            canvas.drawLine(0, 0, getWidth() - 1, 0, mBorderPaint);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight() - 1, mBorderPaint);
            canvas.drawLine(0, 0, 0, getHeight(), mBorderPaint);
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mBorderPaint);
        }

        if (mState == STATE_NONE) {
            return;
        }

        if (mState == STATE_PICTURE_UPLOADED) {
            // Baseline for vertical centering: ascent is negative, so subtracting half of descent
            // plus ascent moves the baseline down by half the text height and centers the glyphs
            // on getHeight()/2.
            float textY = getHeight() / 2f - (mProgressTextPaint.descent() + mProgressTextPaint.ascent()) / 2f;
            mCenterTextPaint.setColor(mUploadTextColor);
            mCenterTextPaint.setTextSize(mCenterTextSize);
            canvas.drawText("照片已上传", getWidth() / 2f, textY, mCenterTextPaint);
            return;
        } else if (mState == STATE_SIGNERTURE_UPLOADED) {
            float textY = getHeight() / 2f - (mProgressTextPaint.descent() + mProgressTextPaint.ascent()) / 2f;
            mCenterTextPaint.setColor(mUploadTextColor);
            mCenterTextPaint.setTextSize(mCenterTextSize);
            canvas.drawText("签名已上传", getWidth() / 2f, textY, mCenterTextPaint);
            return;
        }

        if (mState == STATE_UPLOADING) {
            // The mask covers the top (1 - progress) share of the height and shrinks as progress
            // grows. With progress 0.3 and height 200, it spans y 0 to 140 and the text reads
            // "30%".
            canvas.drawRect(0.0f, 0.0f, getWidth(), (1.0f - mProgress) * getHeight(), mProgressMaskPaint);
            float textY = getHeight() / 2f - (mProgressTextPaint.descent() + mProgressTextPaint.ascent()) / 2f;
            canvas.drawText(String.format(Locale.CHINA, "%1$d%%", Math.round(mProgress * 100.0f)), getWidth() / 2f, textY, mProgressTextPaint);
        } else {
            float textY = getHeight() / 2f - (mProgressTextPaint.descent() + mProgressTextPaint.ascent()) / 2f;
            mCenterTextPaint.setColor(mFailTextColor);
            mCenterTextPaint.setTextSize(mCenterTextSize);
            canvas.drawText("上传失败", getWidth() / 2f, textY, mCenterTextPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The drawable's size plays no part in measuring. EXACTLY uses the spec size, AT_MOST caps
        // the display-derived size at the spec, and UNSPECIFIED uses it as is. On a 1080-pixel
        // display with AT_MOST 300, the width is min(432, 300) = 300.
        if (widthMode != MeasureSpec.EXACTLY) {
            int w = Math.round(mDisplayWidth * mWidthPercent);
            if (widthMode == MeasureSpec.AT_MOST) {
                w = Math.min(w, widthSize);
            }
            measuredWidth = w;
        } else {
            measuredWidth = widthSize;
        }
        int measuredHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Height is also derived from mDisplayWidth rather than the display height, so with
            // the defaults the view keeps the same 0.54 to 0.4 shape on any screen.
            int h = Math.round(mDisplayWidth * mHeightPercent);
            if (heightMode == MeasureSpec.AT_MOST) {
                h = Math.min(h, heightSize);
            }
            measuredHeight = h;
        } else {
            measuredHeight = heightSize;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void reset() {
        mState = STATE_NONE;
        mProgress = 0.0f;
        // postInvalidate lets reset be called off the main thread. The click listener is left as
        // it was, so a reset during an upload keeps the view without its listener.
        postInvalidate();
    }

    /**
     * 绑定监听器
     * @param l 监听器
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        this.mOnClickListener = l;
    }

    /**
     * 设置进度值，小于0 上传失败，1.0 照片已上传，4.0 签名已上传，其余为上传中
     * @param progress 进度值
     */
    public void setProgress(float progress) {
        // 是否已上传
        if (progress == 1.0f) {
            // Exactly 1.0 means the photo is uploaded, and the stored listener is attached again
            // so the view responds to clicks.
            mState = STATE_PICTURE_UPLOADED;
            if (mOnClickListener != null) {
                setOnClickListener(mOnClickListener);
            }
            // 是否签名已上传
        } else if (progress == STATE_SIGNERTURE_UPLOADED){
            // STATE_SIGNERTURE_UPLOADED is the int 4, promoted to 4.0f for this comparison, so
            // only exactly 4.0 selects it.
            mState = STATE_SIGNERTURE_UPLOADED;
            if (mOnClickListener != null) {
                setOnClickListener(mOnClickListener);
            }
            //是否上传失败
        } else if (progress < 0){
            mState = STATE_FAIL;
            if (mOnClickListener != null) {
                setOnClickListener(mOnClickListener);
            }
        } else {
            // Any other value, including 0 and fractions such as 0.5, counts as uploading.
            // super.setOnClickListener bypasses the override, so the view loses its listener while
            // mOnClickListener keeps it for later.
            mState = STATE_UPLOADING;
            super.setOnClickListener(null);
        }
        // The raw value is stored even for 4.0 or a negative failure value, but onDraw reads it
        // only while uploading.
        mProgress = progress;
        postInvalidate();
    }
}
