/*
 * Detects MIUI by reading the version name from build.prop and turns the MIUI dark status-bar flag
 * on or off through reflection. The detection result is cached in isMiui when the class loads.
 */
package com.solronix.open.sales.utils.miui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * function:miui系统工具类
 *
 */
public final class MIUIUtils {
    public final static String MIUI_VERSION_NAME_PROPERTY = "ro.miui.ui.version.name";

    /**
     * Computed once during class initialization, so a later change to build.prop is not seen.
     */
    public static final boolean isMiui = detectMiui();

    /**
     * 判断是否为miui系统
     */
    public static boolean detectMiui() {
        try {
            BuildProperties buildProperties = BuildProperties.create();
            String miuiVersionName = buildProperties.getProperty(MIUI_VERSION_NAME_PROPERTY);
            if (!TextUtils.isEmpty(miuiVersionName) && miuiVersionName.length() >= 1) {
                // The first character is dropped and the rest parsed, e.g. "V10" gives 10, which
                // is above 5, so true. "V" alone leaves an empty string, the parse throws, and the
                // catch falls through to false.
                int miuiVersionCode = Integer.valueOf(miuiVersionName.substring(1, miuiVersionName.length()));
                return miuiVersionCode > 5;
            } else {
                return false;
            }

        } catch (Exception e) {
            // 读取或解析失败时视为非miui系统
        }
        return false;
    }


    public static boolean setStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try
        {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as the mask changes only
            // that bit: it is set when darkmode is true and cleared otherwise. Any reflective
            // failure is printed and yields false.
            extraFlagField.invoke(activity.getWindow(),darkmode?darkModeFlag:0,darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
