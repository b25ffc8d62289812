// Stand-in for SmoothRefreshLayout's IIndicator (me.dkzwm.widget.srl 1.6.x): where a pull stands.
// The app reads it by the short names it was built with, and they stay.
package me.dkzwm.widget.srl.indicator;

public interface IIndicator {
    /** The offset a pull must reach to refresh or load more. */
    int r();

    /** The current offset of the pull. */
    int k();

    /** The offset before the last move. */
    int H();

    /** Whether a finger is on the layout. */
    boolean t();
}
