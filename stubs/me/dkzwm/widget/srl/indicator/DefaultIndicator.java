// Stand-in for SmoothRefreshLayout's default indicator (me.dkzwm.widget.srl 1.6.x): the offsets
// SmoothRefreshLayout keeps while a pull moves.
package me.dkzwm.widget.srl.indicator;

public class DefaultIndicator implements IIndicator {

    public int threshold;
    public int current;
    public int last;
    public boolean touched;

    @Override
    public int r() {
        return threshold;
    }

    @Override
    public int k() {
        return current;
    }

    @Override
    public int H() {
        return last;
    }

    @Override
    public boolean t() {
        return touched;
    }
}
