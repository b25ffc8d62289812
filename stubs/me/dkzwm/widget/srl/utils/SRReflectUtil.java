// Stand-in for SmoothRefreshLayout's SRReflectUtil (me.dkzwm.widget.srl 1.6.x); a(...) keeps the
// short name the app calls. A ViewTreeObserver that is no longer alive throws on
// removeOnScrollChangedListener, so the listener is taken out of its list directly.
package me.dkzwm.widget.srl.utils;

import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

public class SRReflectUtil {

    public static void a(ViewTreeObserver observer, ViewTreeObserver.OnScrollChangedListener listener) {
        if (observer == null || listener == null) {
            return;
        }
        try {
            Field field = ViewTreeObserver.class.getDeclaredField("mOnScrollChangedListeners");
            field.setAccessible(true);
            Object listeners = field.get(observer);
            if (listeners != null) {
                listeners.getClass().getMethod("remove", Object.class).invoke(listeners, listener);
            }
        } catch (Exception ignored) {
            // The observer keeps its list in another form: nothing more can be done for it.
        }
    }
}
