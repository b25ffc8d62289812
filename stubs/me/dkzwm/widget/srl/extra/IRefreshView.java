// Stand-in for SmoothRefreshLayout's IRefreshView (me.dkzwm.widget.srl 1.6.x): a header or footer
// that follows a pull. The callbacks the app overrides by short names keep them.
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

public interface IRefreshView {
    int TYPE_HEADER = 0;
    int TYPE_FOOTER = 1;
    int STYLE_DEFAULT = 0;

    /** TYPE_HEADER or TYPE_FOOTER. */
    int getType();

    int getStyle();

    /** The size a pull must reach, or 0 for the view's own height (width when horizontal). */
    int getCustomHeight();

    View getView();

    /** The layout is back at rest. */
    void a(SmoothRefreshLayout layout);

    /** A pull towards this view has started. */
    void b(SmoothRefreshLayout layout);

    /** The refresh or load that this view showed has completed. */
    void a(SmoothRefreshLayout layout, boolean isSuccessful);

    /** The finger has left the layout during a pull. */
    void a(SmoothRefreshLayout layout, IIndicator indicator);

    /** The refresh or load has begun. */
    void b(SmoothRefreshLayout layout, IIndicator indicator);

    /** The layout moved without refreshing (an over-scroll). */
    void b(SmoothRefreshLayout layout, byte status, IIndicator indicator);

    /** The pull has moved; status is the layout's SR_STATUS_*. */
    void a(SmoothRefreshLayout layout, byte status, IIndicator indicator);
}
