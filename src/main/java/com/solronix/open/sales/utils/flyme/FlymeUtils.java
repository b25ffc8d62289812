package com.solronix.open.sales.utils.flyme;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Meizu's Flyme system: it darkens the status bar icons through its own window flag, not the
 * platform's light status bar flag.
 */
public final class FlymeUtils {

    /**
     * True on Flyme, whose window parameters carry the Meizu flags.
     */
    public static final boolean isFlyme = detectFlyme();

    private FlymeUtils() {
    }

    private static boolean detectFlyme() {
        try {
            WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Sets (dark) or clears the Meizu flag for dark status bar icons on the window.
     *
     * @return false when the flag could not be set, as on any other system
     */
    public static boolean setStatusBarDarkMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams params = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(params);
            flags = dark ? (flags | bit) : (flags & ~bit);
            meizuFlags.setInt(params, flags);
            window.setAttributes(params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
