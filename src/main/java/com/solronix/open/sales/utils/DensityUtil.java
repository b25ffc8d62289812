package com.solronix.open.sales.utils;

import android.content.Context;

/**
 * Sizes in pixels from dp values, the display and the system bars.
 */
public class DensityUtil {

    /**
     * @return the dp value in pixels, rounded to the nearest pixel
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * density);
    }

    /**
     * @return the display height in pixels
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return the status bar height the system declares (its "status_bar_height" dimension), or 0
     * when the system declares none
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
