// Stand-in for SmoothRefreshLayout's RefreshingListenerAdapter (me.dkzwm.widget.srl 1.6.x): the
// listener the app extends to hear a refresh (a(true)) or a load-more (a(false)) begin.
package me.dkzwm.widget.srl;

public abstract class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {
}
