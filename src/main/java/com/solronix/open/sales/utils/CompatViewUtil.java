package com.solronix.open.sales.utils;

import android.app.Dialog;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Keeps dialogs looking as their layouts say on systems whose dialog theme changes fonts, text
 * colours or window sizes.
 */
public class CompatViewUtil {

    /**
     * Width of a dialog window as a share of the display width.
     */
    private static final float DIALOG_WIDTH_RATIO = 0.8f;

    /**
     * Gives every text in the view tree the default typeface (keeping its bold or italic style)
     * and fixes its current text colour, so a system font or dialog theme does not replace them.
     */
    public static void setFontColorAndFontTypefaceOnDialog(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface typeface = textView.getTypeface();
            int style = typeface == null ? Typeface.NORMAL : typeface.getStyle();
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, style));
            textView.setTextColor(textView.getCurrentTextColor());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontColorAndFontTypefaceOnDialog(group.getChildAt(i));
            }
        }
    }

    /**
     * Sizes the dialog's window to 80% of the display width and the height of its content.
     */
    public static void configureWindowSizeByDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Math.round(metrics.widthPixels * DIALOG_WIDTH_RATIO);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
