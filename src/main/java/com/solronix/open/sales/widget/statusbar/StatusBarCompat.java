package com.solronix.open.sales.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solronix.open.sales.utils.flyme.FlymeUtils;
import com.solronix.open.sales.utils.miui.MIUIUtils;

/**
 * The status bar of a screen across Android versions (colours from Lollipop on, a translucent bar
 * on KitKat) and the systems that darken its icons their own way (Flyme, MIUI).
 */
public class StatusBarCompat {

    /**
     * Colour of the bar over the content when it is not made fully clear.
     */
    private static final int TRANSLUCENT_COLOR = 0x33000000;

    /**
     * Lets the content run under the status bar, which then shows the content's top through it:
     * clear when hideStatusBarBackground is true, slightly dark otherwise. The screen must leave
     * room for the bar itself (AbsBaseActivity adds the bar's height to its title).
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : TRANSLUCENT_COLOR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The form for screens that resize with the keyboard: the content stays below the status bar,
     * which takes the colour.
     */
    public static void translucentStatusBar(Activity activity, int statusColor) {
        setStatusBarColor(activity, statusColor);
    }

    /**
     * Colours the status bar (Lollipop on; earlier versions keep theirs).
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * Keeps the room of the status bar at the top of the screen's content, for a screen under a
     * translucent bar that has removed the title which held that room.
     */
    public static void hackStatusBarPlace(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View root = content.getChildAt(0);
        root.setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(root);
    }

    /**
     * Dark status bar icons (for a light bar) when dark is true, light ones otherwise: through
     * Flyme's or MIUI's own flag on those systems, through the platform's light status bar flag
     * from Marshmallow on.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (FlymeUtils.isFlyme) {
            FlymeUtils.setStatusBarDarkMode(activity.getWindow(), dark);
        } else if (MIUIUtils.isMiui) {
            MIUIUtils.setStatusBarDarkMode(activity, dark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            if (dark) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
