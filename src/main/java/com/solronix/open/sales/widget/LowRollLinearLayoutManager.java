/*
 * A LinearLayoutManager whose smooth scroll to a position uses its own speed: 500 divided by the
 * screen's densityDpi, in milliseconds per pixel. For densityDpi 480 that is about 1.04 ms per
 * pixel, so a 1000 px scroll takes about 1042 ms.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class LowRollLinearLayoutManager extends LinearLayoutManager {
    public LowRollLinearLayoutManager(Context context) {
        super(context);
    }

    public LowRollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LowRollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override

            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                final float SCROLL_SPEED_FACTOR = 500f;
                // A larger factor means more milliseconds per pixel and so a slower scroll.
                return SCROLL_SPEED_FACTOR / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates the direction to the layout manager, which takes orientation and
                // reverse layout into account.
                return LowRollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
