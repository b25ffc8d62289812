package com.solronix.open.sales.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Picture of a message card, shown as a banner: as wide as the card and 9/16 of that high,
 * whatever the picture's own size.
 */
public class BannerImageView extends AppCompatImageView {

    /**
     * Height as a share of the width (16:9).
     */
    private static final float HEIGHT_RATIO = 9f / 16f;

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * HEIGHT_RATIO);
        setMeasuredDimension(width, height);
    }
}
