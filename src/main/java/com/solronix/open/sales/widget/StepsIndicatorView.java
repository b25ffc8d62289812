/*
 * Draws a horizontal row of step circles joined by line segments and colours each one as done,
 * current or not yet reached relative to currentStep. Sizes and colours come from styled
 * attributes when an AttributeSet is given, otherwise from fixed defaults. onSizeChanged divides
 * the width into equal slots and records circle centres and the baseline. onDraw depends on those
 * arrays, so a size must be assigned before the first draw. The current step is saved and restored
 * through SavedState, and setCurrentStep triggers a redraw.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solronix.open.sales.R;

/**
 * 自定义步骤指示器
 */
public class StepsIndicatorView extends View {
    /**
     * Step indices start at 0, so the default makes the first circle current.
     */
    public static final int DEFAULT_CURRENT_STEP = 0;
    public static final float DEFAULT_LINE_PADDING = 0;// 线和indicator之间的间距
    public static final float DEFAULT_LINE_SIZE = 5; // 连接线大小
    public static final float DEFAULT_INDICATOR_RADIUS = 15;  //指示器半径

    public Paint indicatorPaint, linePaint;

    /**
     * Null until onSizeChanged fills it with stepCount entries.
     */
    public float[] stepCenters; // 记录每个指示器的中心X坐标

    /**
     * Set in onSizeChanged so the circles sit on the bottom padding edge.
     */
    public float centerY;  // 中心Y坐标

    /**
     * Values below it are done, it is current, values above are undone. It may equal stepCount,
     * which marks every step done.
     */
    public int currentStep; // 当前进行到第几步

    public float indicatorRadius; // 指示器半径

    public float linePadding; // 线和indicator之间的间距

    /**
     * The number of slots across the width, so it must be at least 1 or onSizeChanged divides by
     * zero.
     */
    public int stepCount; // 步数

    public float lineSize; // 连接线大小

    public int doneLineColor;  // 已完成线色
    public int undoneLineColor; // 未完成线色
    public int currentLineColor; // 当前线颜色

    public int doneIndicatorColor; // 已完成 indicator 颜色
    public int undoneIndicatorColor; // 未完成 indicator 颜色
    public int currentIndicatorColor; // 正在进行中的 indicator 颜色


    public StepsIndicatorView(Context context) {
        // Passing null attrs leads the three-argument constructor to use the default branch.
        this(context, null);
    }

    public StepsIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepsIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes, the default current line colour differs from the styled fallback.
        if (attrs != null) {
            // indices into R.styleable.StepsIndicatorView
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepsIndicatorView, defStyleAttr, 0);
            currentStep = typedArray.getInt(3, DEFAULT_CURRENT_STEP);
            doneLineColor = typedArray.getColor(5, ContextCompat.getColor(context, R.color.textColorBlackPrimary));
            currentLineColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.orange));
            undoneLineColor = typedArray.getColor(10, ContextCompat.getColor(context, R.color.textColorBlackFour));
            doneIndicatorColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.textColorBlackPrimary));
            currentIndicatorColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.darkOrange));
            undoneIndicatorColor = typedArray.getColor(9, ContextCompat.getColor(context, R.color.textColorBlackFour));
            linePadding = typedArray.getDimension(6, DEFAULT_LINE_PADDING);
            indicatorRadius = typedArray.getDimension(8, DEFAULT_INDICATOR_RADIUS);
            // Defaults to a single step when the attribute is missing.
            stepCount = typedArray.getInteger(0, 1);
            lineSize = typedArray.getDimension(7, DEFAULT_LINE_SIZE);
            // Recycling releases the TypedArray; it must not be read afterwards.
            typedArray.recycle();
        } else {
            currentStep = DEFAULT_CURRENT_STEP;
            doneLineColor = ContextCompat.getColor(context, R.color.textColorBlackPrimary);
            currentLineColor = ContextCompat.getColor(context, R.color.dodgerBlue);
            undoneLineColor = ContextCompat.getColor(context, R.color.textColorBlackFour);
            doneIndicatorColor = ContextCompat.getColor(context, R.color.textColorBlackPrimary);
            currentIndicatorColor = ContextCompat.getColor(context, R.color.darkOrange);
            undoneIndicatorColor = ContextCompat.getColor(context, R.color.textColorBlackFour);
            linePadding = DEFAULT_LINE_PADDING;
            indicatorRadius = DEFAULT_INDICATOR_RADIUS;
            lineSize = DEFAULT_LINE_SIZE;
            stepCount = 1;
        }

        // Both paints get their colours reset per element in onDraw, so these initial colours
        // matter only before the first draw.
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(doneIndicatorColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is the line thickness; setLineSize keeps this in sync.
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(doneLineColor);
    }


    /**
     * 测量 View 的宽度
     *
     * @param widthMeasureSpec spec of width
     * @return A value to be suitable for the {@param widthMeasureSpec}.
     */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int result = size;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Example: radius 15, three steps, no line padding and no view padding give 90, made
            // of the circle diameters plus line padding per step.
            result = (int) (getPaddingLeft() + getPaddingRight() + indicatorRadius * 2 * stepCount + 2* linePadding * stepCount);
            if (mode == MeasureSpec.AT_MOST) {
                // Under AT_MOST 80, the 90 computed above shrinks to 80; under UNSPECIFIED, it
                // stays 90.
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * 测量 View 的高度
     *
     * @param heightMeasureMode spec of height
     * @return A value to be suitable for the {@param heightMeasureMode}.
     */
    private int measureHeight(int heightMeasureMode) {
        int mode = MeasureSpec.getMode(heightMeasureMode);
        int size = MeasureSpec.getSize(heightMeasureMode);
        int result = size;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Enough for one circle's diameter; with radius 15 and no padding, this gives 30.
            result = getPaddingTop() + getPaddingBottom() + Math.round(2 * indicatorRadius);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Throws a NullPointerException if drawing happens before onSizeChanged has created
        // stepCenters.
        for (int i = 0; i < stepCenters.length; i++) {

            // draw indicator
            if (currentStep == i) {
                // Example with four steps and currentStep 1: the circles are done, current,
                // undone, undone.
                indicatorPaint.setColor(currentIndicatorColor);
            } else if (currentStep > i) {
                indicatorPaint.setColor(doneIndicatorColor);
            } else {
                indicatorPaint.setColor(undoneIndicatorColor);
            }
            canvas.drawCircle(stepCenters[i], centerY, indicatorRadius, indicatorPaint);

            // draw line
            if (i > 0) {
                // The line into step i uses the done colour up to the current step, the current
                // colour into the next step, and the undone colour beyond. For currentStep 1, the
                // lines into steps 1, 2 and 3 are done, current and undone.
                if (currentStep >= i) {
                    linePaint.setColor(doneLineColor);
                } else if (i == currentStep + 1) {
                    linePaint.setColor(currentLineColor);
                } else {
                    linePaint.setColor(undoneLineColor);
                }
                // Runs from the previous circle's right edge plus linePadding to this circle's
                // left edge minus linePadding.
                canvas.drawLine(stepCenters[i - 1] + indicatorRadius + linePadding, centerY, stepCenters[i] - indicatorRadius - linePadding, centerY, linePaint);
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        // The suggested minimum, from the background or minWidth, takes precedence over the
        // measured width.
        width = width < getSuggestedMinimumWidth() ? getSuggestedMinimumWidth() : width;

        int height = measureHeight(heightMeasureSpec);
        height = height < getSuggestedMinimumHeight() ? getSuggestedMinimumHeight() : height;

        setMeasuredDimension(width, height);
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Requires a state produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setCurrentStep, so the stepCount check and redraw both apply.
        setCurrentStep(savedState.currentStep);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // currentStep is written into the state after the parent's state is captured.
        SavedState ss = new SavedState(superState);
        ss.currentStep = this.currentStep;

        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change, so later stepCount changes take effect here.
        stepCenters = new float[stepCount];
        // Every operand is an int, so the slot width is truncated: 310 pixels over 3 steps gives
        // 103, not 103.33.
        float every = (w - getPaddingLeft() - getPaddingRight()) / stepCount;
        for (int i = 0; i < stepCount; i++) {
            // Places each centre in the middle of its slot: width 300, no padding and three steps
            // give 50, 150 and 250.
            stepCenters[i] = i * every + getPaddingLeft() + every / 2;
        }
        // Example: height 40, no bottom padding and radius 15 give a baseline of 25.
        centerY = h - getPaddingBottom() - indicatorRadius;
    }

    /**
     * 设置当前步骤
     *
     * @param currentStep current step to set
     */
    public void setCurrentStep(int currentStep) {
        // The field is assigned before the check, so a rejected value is still stored, though no
        // redraw is requested.
        this.currentStep = currentStep;
        // A value equal to stepCount is accepted and draws every circle and line as done.
        if (this.currentStep > stepCount) {
            throw new IllegalArgumentException("Step must be less than labels length");
        }
        invalidate();
    }

    /**
     * 已完成步骤的连线颜色
     *
     * @param doneLineColor
     */
    public void setDoneLineColor(int doneLineColor) {
        // Read on the next draw.
        this.doneLineColor = doneLineColor;
    }

    /**
     * Holds currentStep alongside the parent view state for saving and restoring.
     */
    public static class SavedState extends BaseSavedState {
        public int currentStep;

        private SavedState(Parcel source) {
            super(source);
            // Must read in the same order writeToParcel writes: the parent's fields first, then
            // the step.
            this.currentStep = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentStep);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 已完成步骤指示器颜色
     *
     * @param doneIndicatorColor
     */
    public void setDoneStepsIndicatorColor(int doneIndicatorColor) {
        // Used from the next onDraw onward.
        this.doneIndicatorColor = doneIndicatorColor;
    }

    /**
     * 未完成步骤指示器颜色
     *
     * @param undoneIndicatorColor
     */
    public void setUndoneIndicatorColor(int undoneIndicatorColor) {
        this.undoneIndicatorColor = undoneIndicatorColor;
    }

    /**
     * 步骤指示器半径
     *
     * @param indicatorRadius
     */
    public void setIndicatorRadius(float indicatorRadius) {
        // Affects drawing and measuring from then on, but centerY keeps the old radius until the
        // next size change.
        this.indicatorRadius = indicatorRadius;
    }

    /**
     * 线和点之间的距离
     *
     * @param linePadding
     */
    public void setLinePadding(float linePadding) {
        // Shortens each line at both ends by this amount on the next draw.
        this.linePadding = linePadding;
    }

    /**
     * 未完成的线颜色
     *
     * @param undoneLineColor
     */
    public void setUndoneLineColor(int undoneLineColor) {
        this.undoneLineColor = undoneLineColor;
    }

    /**
     * 线宽
     *
     * @param lineSize
     */
    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
        // Unlike the colour setters, this also updates the paint, since the stroke width is not
        // reset in onDraw.
        linePaint.setStrokeWidth(lineSize);
    }

    /**
     * 当前步骤中线的颜色
     *
     * @param currentLineColor
     */
    public void setCurrentLineColor(int currentLineColor) {
        this.currentLineColor = currentLineColor;
    }
}
