// Stand-in for SmoothRefreshLayout's MaterialSmoothRefreshLayout (me.dkzwm.widget.srl 1.6.x
// ext-material): materialStyle() gives the layout a circular progress spinner as header and footer
// where it has none.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import me.dkzwm.widget.srl.utils.PixelUtl;

public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {

    public MaterialSmoothRefreshLayout(Context context) {
        super(context);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void materialStyle() {
        if (getHeaderView() == null) {
            setRefreshView(spinner(), true, null);
        }
        if (getFooterView() == null) {
            setRefreshView(spinner(), false, null);
        }
    }

    private FrameLayout spinner() {
        FrameLayout box = new FrameLayout(getContext());
        int padding = PixelUtl.a(getContext(), 12);
        box.setPadding(padding, padding, padding, padding);
        int size = PixelUtl.a(getContext(), 36);
        box.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return box;
    }
}
