package com.solronix.open.sales.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog in the middle of the screen that shows its content view as it is drawn: no title, no
 * frame and a clear window background. Its window is 80% of the display width and as high as the
 * content, unless setWidth or setHeight fix a size.
 */
public class CustomCenterDialog extends Dialog {

    private static final float WIDTH_RATIO = 0.8f;

    /**
     * Window width in pixels, or 0 for 80% of the display width.
     */
    private int width;

    /**
     * Window height in pixels, or 0 for the content's height.
     */
    private int height;

    public CustomCenterDialog(Context context) {
        super(context);
        init();
    }

    public CustomCenterDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * @param width window width in pixels
     */
    public void setWidth(int width) {
        this.width = width;
        applyWindowSize();
    }

    /**
     * @param height window height in pixels
     */
    public void setHeight(int height) {
        this.height = height;
        applyWindowSize();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowSize();
    }

    private void applyWindowSize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = width > 0 ? width
                : Math.round(getContext().getResources().getDisplayMetrics().widthPixels * WIDTH_RATIO);
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
