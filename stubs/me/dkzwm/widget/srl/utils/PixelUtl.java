// Stand-in for SmoothRefreshLayout's PixelUtl (me.dkzwm.widget.srl 1.6.x); a(Context, float) keeps
// the short name the app calls: dp to pixels.
package me.dkzwm.widget.srl.utils;

import android.content.Context;

public class PixelUtl {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
