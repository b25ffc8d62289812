/*
 * Draws a percentage gauge, either as a ring of tick lines or as an arc, with optional centered
 * text that shows the progress number or a custom string. The constructor reads XML attributes
 * into public fields and builds three paints. onMeasure sizes the view around the text bounds,
 * onSizeChanged sets the arc bounds and gradient, and onDraw picks the style. progress (0–100) and
 * its fraction aniProgress are the state every drawing path reads; setProgressAnimated either sets
 * them directly or drives them, and the tick color, through a ValueAnimator. Most setters cancel
 * any running animation, which snaps it to its target, before redrawing.
 */
package com.solronix.open.sales.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solronix.open.sales.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 环形百分比控件
 * <br>分段绘制——仪表盘样式
 */
public class ScaleProgressView extends View {

    public static final int DEFAULT_SCALE_COUNT = 40;
    /**
     * Milliseconds; an animated change lasts this long whatever its distance, so 0 to 10 and 0 to
     * 100 take the same time.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 10000;
    public static final int DEFAULT_COLOR = Color.RED;
    public static final int DEFAULT_SCALE_WIDTH_DP = 3;
    public static final int DEFAULT_RING_STROKE_WIDTH_DP = 2;
    public static final int DEFAULT_TEXT_PADDING_DP = 12;
    public static final int DEFAULT_TEXT_SIZE_SP = 16;
    public static final int DEFAULT_SCALE_HEIGHT_DP = 6;
    public static final int FULL_CIRCLE_DEGREES = 360;

    //样式——刻度
    public static final int PROGRESS_STYLE_SCALE = 0;
    //样式——弧形
    public static final int PROGRESS_STYLE_ARC = 1;

    public static final int GRADIENT_DISABLED = 0;
    public static final int GRADIENT_ENABLED = 1;
    /**
     * Only group 1, the number before the percent sign, is read: "50%w" gives "50", a fraction of
     * 0.5, and on a 1080-pixel-wide display a fixed width of 540; the trailing letters are
     * accepted but ignored.
     */
    public static final String PERCENT_PATTERN = "^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)%([s]?[wh]?)$";
    public static final int TEXT_MODE_NONE = 0;

    public static final int TEXT_MODE_PROGRESS = 1;
    public static final int TEXT_MODE_CUSTOM = 2;

    /**
     * 经过的角度
     */
    public int totalAngle;
    /**
     * 起始角度
     */
    public int startAngle;
    /**
     * Color of the tick lines, either interpolated between beginColor and endColor by aniProgress
     * or animated from one to the other.
     */
    public int currentColor;
    /**
     * -1 in beginColor or endColor marks the color as unset; initAttributes and updateCurrentColor
     * fill it from the other color, or from DEFAULT_COLOR when both are unset.
     */
    public int beginColor;
    public int endColor;
    /**
     * Pixel size forced by the percent-of-display attributes, or -1 for none; an EXACTLY measure
     * spec overwrites it, so later AT_MOST or UNSPECIFIED passes reuse that size.
     */
    public int fixedWidth;
    public int fixedHeight;
    /**
     * 圆点的颜色
     */
    public int dotColor = 0x33000000;
    /**
     * 进度文字的颜色
     */
    public int textColor = -1;
    /**
     * Whole percentage from 0 to 100, range-checked in setProgressAnimated; at 0 the ring or arc
     * is not drawn at all.
     */
    public int progress;
    /**
     * Same progress as a fraction from 0 to 1 (progress 40 gives 0.4); the drawing code and the
     * color interpolation read this rather than progress.
     */
    public float aniProgress;
    /**
     * 动画时间
     */
    public int animationDuration;
    /**
     * 文字大小
     */
    public float textSize;
    /**
     * 文字内边距
     */
    public float textPadding;
    /**
     * When true, the ticks fade in alpha from the first tick to the last.
     */
    public boolean gradientProgress;
    public int scaleCount;
    /**
     * Number of full turns the tick ring spins over 0 to 100 progress; at 2 turns and progress 50
     * it is turned 360 degrees past startAngle.
     */
    public int rotationTimes;
    /**
     * 刻度宽度
     */
    public float scaleWidth;
    /**
     * 刻度高度
     */
    public float scaleHeight;
    public int textMode = TEXT_MODE_NONE;
    /**
     * 文字边界大小——正方形边长
     */
    public int textBoundsSize;
    /**
     * 环宽度
     */
    public float ringStrokeWidth;
    /**
     * initAttributes picks scalePaint's stroke width and style from this once, so it must be set
     * before the paints are built.
     */
    public int progressStyle = PROGRESS_STYLE_SCALE;
    /**
     * 范围
     */
    public RectF mCircleBounds = new RectF();
    /**
     * Most recent progress animator, kept so setters and later calls can cancel it.
     */
    public ValueAnimator animator;
    /**
     * Told when an animated progress change ends; cleared on detach.
     */
    public onAnimatorEndListener listener;
    public Paint scalePaint;
    public Paint dotPaint;
    public TextPaint textPaint;
    public String text;

    public ScaleProgressView(Context context) {
        this(context, null);
    }

    public ScaleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Reads attributes when inflated from XML, otherwise applies the same defaults in code, then
     * builds the paints; measureTextBounds must run last because it needs the text paint's size
     * and the text mode.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleProgressView, defStyle, 0);
            scaleCount = a.getInt(R.styleable.ScaleProgressView_spv_scaleCount, DEFAULT_SCALE_COUNT);
            scaleWidth = a.getDimension(R.styleable.ScaleProgressView_spv_scaleWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SCALE_WIDTH_DP, dm));
            scaleHeight = a.getDimension(R.styleable.ScaleProgressView_spv_scaleHeight, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SCALE_HEIGHT_DP, dm));
            textPadding = a.getDimension(R.styleable.ScaleProgressView_spv_textPadding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_PADDING_DP, dm));
            textSize = a.getDimension(R.styleable.ScaleProgressView_spv_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, dm));
            text = a.getString(R.styleable.ScaleProgressView_spv_text);
            String value = a.getString(R.styleable.ScaleProgressView_spv_widthPercentOfDisplay);
            ringStrokeWidth = a.getDimension(R.styleable.ScaleProgressView_spv_ringStrokeWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            if (value != null) {
                Pattern percentPattern = Pattern.compile(PERCENT_PATTERN);
                Matcher mr = percentPattern.matcher(value);
                // The pattern must match the whole string, so a malformed value throws at
                // inflation time instead of being ignored.
                if (mr.matches()) {
                    float fraction = Float.parseFloat(mr.group(1)) / 100.0f;
                    fixedWidth = Math.round(dm.widthPixels * fraction);
                } else {
                    throw new RuntimeException("the value of widthPercentOfDisplay invalid!");
                }
            } else {
                fixedWidth = -1;
            }
            value = a.getString(R.styleable.ScaleProgressView_spv_heightPercentOfDisplay);
            if (value != null) {
                Pattern percentPattern = Pattern.compile(PERCENT_PATTERN);
                Matcher mr = percentPattern.matcher(value);
                if (mr.matches()) {
                    float fraction = Float.parseFloat(mr.group(1)) / 100.0f;
                    fixedHeight = Math.round(dm.heightPixels * fraction);
                } else {
                    throw new RuntimeException("the value of heightPercentOfDisplay invalid!");
                }
            } else {
                fixedHeight = -1;
            }
            startAngle = a.getInt(R.styleable.ScaleProgressView_spv_startAngle, 0);
            totalAngle = a.getInt(R.styleable.ScaleProgressView_spv_totalAngle, FULL_CIRCLE_DEGREES);
            dotColor = a.getColor(R.styleable.ScaleProgressView_spv_dotColor, 0x33000000);
            textColor = a.getColor(R.styleable.ScaleProgressView_spv_textColor, textColor);
            beginColor = a.getColor(R.styleable.ScaleProgressView_spv_beginColor, -1);
            endColor = a.getColor(R.styleable.ScaleProgressView_spv_endColor, -1);
            // Here a missing end color reuses the begin color and vice versa, so the gradient and
            // the animation have two colors to work with.
            if (beginColor == -1 && endColor == -1) {
                currentColor = beginColor = endColor = DEFAULT_COLOR;
            } else if (beginColor == -1) {
                beginColor = endColor;
                currentColor = beginColor;
            } else if (endColor == -1) {
                endColor = beginColor;
                currentColor = beginColor;
            }
            rotationTimes = a.getInt(R.styleable.ScaleProgressView_spv_rotationTimes, 1);
            progress = a.getInt(R.styleable.ScaleProgressView_spv_progress, 0);
            // Keeps the fraction in step with progress, since drawing reads only aniProgress.
            aniProgress = progress / 100.0f;
            gradientProgress = a.getBoolean(R.styleable.ScaleProgressView_spv_gradientProgress, false);
            textMode = a.getInt(R.styleable.ScaleProgressView_spv_textMode, TEXT_MODE_NONE);
            progressStyle = a.getInt(R.styleable.ScaleProgressView_spv_progressStyle, PROGRESS_STYLE_SCALE);
            animationDuration = a.getInt(R.styleable.ScaleProgressView_spv_animationDuration, DEFAULT_ANIMATION_DURATION);
            // When both colors were given, the branches above leave currentColor unset and this
            // call gives it its first value, interpolated at the initial progress.
            updateCurrentColor();
            a.recycle();
        } else {
            scaleCount = DEFAULT_SCALE_COUNT;
            scaleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SCALE_WIDTH_DP, dm);
            ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
            scaleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SCALE_HEIGHT_DP, dm);
            fixedHeight = fixedWidth = -1;
            startAngle = 0;
            totalAngle = FULL_CIRCLE_DEGREES;
            currentColor = beginColor = endColor = DEFAULT_COLOR;
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, dm);
            textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_PADDING_DP, dm);
            progress = 0;
            gradientProgress = false;
            animationDuration = DEFAULT_ANIMATION_DURATION;
            rotationTimes = 1;
            aniProgress = progress / 100.0f;
        }

        scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        // Tick style fills short lines scaleWidth wide; arc style strokes the ring with
        // ringStrokeWidth.
        scalePaint.setStrokeWidth(progressStyle == PROGRESS_STYLE_SCALE ? scaleWidth : ringStrokeWidth);
        scalePaint.setStyle(progressStyle == PROGRESS_STYLE_SCALE ? Paint.Style.FILL : Paint.Style.STROKE);
        scalePaint.setColor(currentColor);
        scalePaint.setDither(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // drawCenterText replaces this with textColor before any text is drawn.
        textPaint.setColor(currentColor);
        textPaint.setTextSize(textSize);
        measureTextBounds();
    }

    /**
     * Sweeps counter-clockwise from 12 o'clock, using -90 degrees with a negative sweep, so
     * aniProgress 0.25 gives a 90-degree arc; startAngle, totalAngle and rotationTimes play no
     * part in this style.
     */
    private void drawArcProgress(Canvas canvas) {
        scalePaint.setColor(currentColor);
        canvas.save();

        float angle = aniProgress * FULL_CIRCLE_DEGREES;
        canvas.drawArc(mCircleBounds, -90, -angle, false, scalePaint);
        //画圆点
        float dx = (textBoundsSize / 2f) + getPaddingLeft() + textPadding + ringStrokeWidth;
        float dy = textBoundsSize / 2f + getPaddingTop() + textPadding + ringStrokeWidth;
        canvas.drawCircle(dx, dy, (textBoundsSize / 2f) + textPadding, dotPaint);

        canvas.save();
    }

    /**
     * Centers the string horizontally and vertically inside the padded area.
     */
    private void drawCenterText(Canvas canvas) {
        textPaint.setColor(textColor);

        // The baseline is the vertical center minus half of ascent plus descent; ascent is
        // negative, so this moves the baseline down by about half the glyph height.
        int yPos = (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) / 2 - ((textPaint.descent() + textPaint.ascent()) / 2) + getPaddingTop());
        // Progress mode shows the number; custom mode shows text as set.
        // Custom mode with no text set draws nothing.
        String content = textMode == TEXT_MODE_PROGRESS ? String.valueOf(progress) : text == null ? "" : text;
        // The horizontal start is the center minus half the measured string width.
        float xPos = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft() - textPaint.measureText(content) / 2;

        canvas.drawText(content, xPos, yPos, textPaint);
        canvas.save();
        canvas.restore();
    }

    /**
     * Draws scaleCount evenly spaced ticks around the center, each a radial line running from the
     * top edge of the padded area toward the center.
     */
    private void drawScaleLines(Canvas canvas) {
        // Setting the color also resets the alpha that the gradient loop left on the paint in the
        // previous frame.
        scalePaint.setColor(currentColor);
        canvas.save();//save the canvas state before rotate
        // Moves the origin to the center of the padded area so every rotation below turns around
        // it.
        canvas.translate((getWidth() - getPaddingRight() - getPaddingLeft()) / 2 + getPaddingLeft(), (getHeight() - getPaddingBottom() - getPaddingTop()) / 2 + getPaddingTop());
        // Top edge of the padded area relative to the new origin; each tick starts here and runs
        // scaleHeight inward.
        int yPos = -(getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // The whole ring spins with progress by startAngle plus aniProgress × 360 × rotationTimes
        // degrees; with one turn, progress 25 adds 90 degrees.
        canvas.rotate(startAngle + aniProgress * FULL_CIRCLE_DEGREES * rotationTimes, 0, 0);
        // Gap between ticks; the defaults of 360 degrees over 40 ticks give 9 degrees.
        float angle = totalAngle / (scaleCount * 1.0f);

        for (int i = 0; i < scaleCount; i++) {
            // Each tick is rotated from the ring's base orientation, and the matching restore
            // undoes that rotation before the next tick.
            canvas.save();
            canvas.rotate(angle * i, 0, 0);

            if (gradientProgress) {
                // Alpha rises with the tick index: tick 0 is transparent and, with 40 ticks, tick
                // 20 gets round(255 × 0.5) = 128.
                float alpha = i / (scaleCount * 1.0f);
                scalePaint.setAlpha(Math.round(255 * alpha));
            }
            canvas.drawLine(0, yPos, 0, yPos + scaleHeight, scalePaint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Same rule as measureWidth, applied to the vertical padding and fixedHeight.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            fixedHeight = specSize;
            result = specSize;
        } else {
            if (fixedHeight == -1) {
                result = Math.round(textBoundsSize + (progressStyle == PROGRESS_STYLE_SCALE ? scaleHeight : ringStrokeWidth) * 2 + textPadding * 2) + getPaddingTop() + getPaddingBottom();
            } else {
                result = fixedHeight;
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * An exact spec wins and is stored in fixedWidth; otherwise the fixed percentage width or the
     * natural size is used, capped by the spec under AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            fixedWidth = specSize;
            result = specSize;
        } else {
            if (fixedWidth == -1) {
                // Natural size is the text square plus the tick height (or ring stroke) and the
                // text padding on both sides: text 30, tick 18 and padding 36 give 30 + 36 + 72 =
                // 138 pixels, plus the view padding.
                result = Math.round(textBoundsSize + (progressStyle == PROGRESS_STYLE_SCALE ? scaleHeight : ringStrokeWidth) * 2 + textPadding * 2) + getPaddingLeft() + getPaddingRight();
            } else {
                result = fixedWidth;
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Sizes the text square for the largest text it must hold: "100" in progress or no-text mode,
     * the custom text in custom mode, or "A" when that text is empty; the larger of width and
     * height becomes the side.
     */
    private void measureTextBounds() {
        Rect rect = new Rect();
        if (textMode != TEXT_MODE_CUSTOM) {
            String text0 = String.valueOf(100);
            textPaint.getTextBounds(text0, 0, text0.length(), rect);
        } else {
            if (TextUtils.isEmpty(text)) {
                textPaint.getTextBounds("A", 0, 1, rect);
            } else {
                textPaint.getTextBounds(text, 0, text.length(), rect);
            }
        }

        textBoundsSize = Math.max(rect.width(), rect.height());
    }

    /**
     * Setters use this: cancelling snaps a running animation to its target before the redraw.
     */
    private void resetAndInvalidate() {
        cancelAnimation();
        invalidate();
    }

    /**
     * With both colors set, the result is interpolated by aniProgress, so 0.5 gives the
     * channel-by-channel midpoint; -1 on one side uses the other color, and -1 on both gives
     * DEFAULT_COLOR.
     */
    private void updateCurrentColor() {
        if (beginColor == -1 && endColor == -1) {
            currentColor = DEFAULT_COLOR;
        } else if (beginColor == -1) {
            currentColor = endColor;
        } else if (endColor == -1) {
            currentColor = beginColor;
        } else {
            currentColor = (int) ArgbEvaluator.getInstance().evaluate(aniProgress, beginColor, endColor);
        }
    }

    /**
     * Converts the value from the given TypedValue unit to pixels, using the system display
     * metrics when there is no context, then re-measures the text square.
     */
    public void applyTextSize(int unit, float value) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        this.textSize = TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
        textPaint.setTextSize(textSize);

        measureTextBounds();
        resetAndInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener is dropped before cancelling, so the end callback that the cancel fires
        // does not reach it after detach.
        listener = null;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // At progress 0 neither ticks nor arc are drawn, so only the text can appear.
        if (progress > 0) {
            if (progressStyle == PROGRESS_STYLE_SCALE) {
                //画刻度
                drawScaleLines(canvas);
            } else {
                //画圆弧
                drawArcProgress(canvas);
            }
        }

        if (textMode != TEXT_MODE_NONE) {
            //写字
            drawCenterText(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        width = width < getSuggestedMinimumWidth() ? getSuggestedMinimumWidth() : width;

        int height = measureHeight(heightMeasureSpec);
        height = height < getSuggestedMinimumHeight() ? getSuggestedMinimumHeight() : height;

        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Progress is restored without animation, and the fraction is recomputed from it rather
        // than read back from the saved aniProgress.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setProgressAnimated(ss.progress, false);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = progress;
        ss.aniProgress = aniProgress;
        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Insets the bounds by half the stroke so the stroked arc stays inside the padded area.
        mCircleBounds.set(getPaddingLeft() + (ringStrokeWidth / 2),
                getPaddingTop() + (ringStrokeWidth / 2),
                w - getPaddingRight() - (ringStrokeWidth / 2),
                h - getPaddingBottom() - (ringStrokeWidth / 2));

        if (progressStyle == PROGRESS_STYLE_ARC) {
            //渐变
            SweepGradient gradient = new SweepGradient(mCircleBounds.centerX(), mCircleBounds.centerY(),
                    beginColor, endColor);
            Matrix gradientMatrix = new Matrix();
            // A SweepGradient starts at 3 o'clock; rotating it by -90 degrees starts the color
            // ramp at 12 o'clock, where the arc begins.
            gradientMatrix.setRotate(-90f, mCircleBounds.centerX(), mCircleBounds.centerY());
            gradient.setLocalMatrix(gradientMatrix);
            // A shader overrides the paint's RGB color, so in arc style the arc shows this
            // gradient and currentColor has no visible effect.
            scalePaint.setShader(gradient);
        }
    }

    /**
     * Applies to the next animation; any running one is cancelled.
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        cancelAnimation();
    }

    public void setBeginColor(int beginColor) {
        this.beginColor = beginColor;
        // Rebuilds the arc style's gradient with the new color.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        updateCurrentColor();
        resetAndInvalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        // Same order as setBeginColor: rebuild the gradient, recompute the color, then redraw.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        updateCurrentColor();
        resetAndInvalidate();
    }

    public void setGradientProgress(boolean gradientProgress) {
        this.gradientProgress = gradientProgress;
        resetAndInvalidate();
    }

    public void setListener(onAnimatorEndListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, false);
    }

    /**
     * Accepts 0 to 100 inclusive. Cancelling first snaps any running animation to its own target,
     * so this.progress already holds that target when the new animation reads its start value.
     */
    public void setProgressAnimated(final int progress, boolean animated) {
        cancelAnimation();
        if (progress > 100 || progress < 0) {
            throw new IllegalArgumentException("Progress must greater than 0 less than 100");
        }

        if (animated) {
            // With a plain ValueAnimator these names are only keys, read back through
            // getAnimatedValue in the update listener.
            PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofInt("progress", this.progress, progress);
            PropertyValuesHolder aniPro = PropertyValuesHolder.ofFloat("aniProgress", this.progress / 100f, progress / 100f);

            if (progressStyle == PROGRESS_STYLE_SCALE) {
                // setEvaluator applies only to the first holder, so the color holder must stay
                // first to get ARGB interpolation while the int and float holders keep their
                // defaults; the color always runs the full begin-to-end range, whatever the start
                // and target progress.
                animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("color", beginColor, endColor), valuesHolder, aniPro);
                animator.setEvaluator(ArgbEvaluator.getInstance());
            } else {
                animator = ValueAnimator.ofPropertyValuesHolder(valuesHolder, aniPro);
            }
            animator.setDuration(animationDuration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Only the tick style animates currentColor; the arc takes its color from the
                    // shader.
                    if (progressStyle == PROGRESS_STYLE_SCALE) {
                        currentColor = (Integer) animation.getAnimatedValue("color");//获取当前渐变值
                    }
                    ScaleProgressView.this.progress = (Integer) animation.getAnimatedValue("progress");
                    aniProgress = (float) animation.getAnimatedValue("aniProgress");
                    postInvalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    ScaleProgressView.this.progress = progress;
                    aniProgress = progress / 100f;
                    currentColor = endColor;
                    postInvalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ScaleProgressView.this.progress = progress;
                    aniProgress = progress / 100f;
                    currentColor = endColor;
                    postInvalidate();
                    // Animator.cancel fires onAnimationEnd after onAnimationCancel, so the
                    // listener is also told when an animation is cancelled, not only when it
                    // completes.
                    if (listener != null) {
                        listener.onProgressEnd();
                    }
                }
            });
            animator.start();
        } else {
            // Without animation the color is interpolated at the new fraction instead of jumping
            // to endColor.
            this.progress = progress;
            this.aniProgress = progress / 100f;
            updateCurrentColor();
            invalidate();
        }
    }

    public void setRotationTimes(int rotationTimes) {
        this.rotationTimes = rotationTimes;
        resetAndInvalidate();
    }

    public void setScaleCount(int scaleCount) {
        this.scaleCount = scaleCount;
        resetAndInvalidate();
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
        resetAndInvalidate();
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
        resetAndInvalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        resetAndInvalidate();
    }

    /**
     * 设置中央文字内容
     *
     * @param text 文字内容
     */
    public void setText(String text) {
        this.text = text;
        resetAndInvalidate();
    }

    /**
     * 设置中央文字显示模式<br>
     * {@link #TEXT_MODE_NONE}不显示<br> {@link #TEXT_MODE_PROGRESS}显示进度数字、<br>{@link #TEXT_MODE_CUSTOM}显示自定义内容
     *
     * @param textMode 文字模式
     */
    public void setTextMode(int textMode) {
        this.textMode = textMode;
        resetAndInvalidate();
    }

    public void setTextPadding(float textPadding) {
        this.textPadding = textPadding;
        resetAndInvalidate();
    }

    /**
     * The value is taken as sp.
     */
    public void setTextSize(float textSize) {
        applyTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTotalAngle(int totalAngle) {
        this.totalAngle = totalAngle;
        resetAndInvalidate();
    }

    public interface onAnimatorEndListener {
        void onProgressEnd();
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Does nothing when no animator was built or the last one already finished; otherwise the
        // cancel callback applies the target state.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getBeginColor() {
        return beginColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getRotationTimes() {
        return rotationTimes;
    }

    public int getScaleCount() {
        return scaleCount;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public float getTextPadding() {
        return textPadding;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTotalAngle() {
        return totalAngle;
    }

    public boolean isGradientProgress() {
        return gradientProgress;
    }

    /**
     * Carries progress and its fraction through instance state; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs this static creator to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        public int progress;
        public float aniProgress;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.aniProgress = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
            out.writeFloat(this.aniProgress);
        }
    }

}
