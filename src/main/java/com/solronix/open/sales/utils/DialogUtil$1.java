/*
 * Dismisses a CustomCenterDialog on click, passing each click through the FilterOnClickEvent
 * duplicate-click check first. onClick wraps the call in a join point built from the static part
 * ajc$tjp_0, and hands it to filterClick. filterClick compares the time since the last accepted
 * click with the configured interval, and only an accepted click reaches dismissDialog. The
 * last-click time is read and written through static FilterOnClickEvent methods, so every listener
 * that uses them shares one window.
 */
package com.solronix.open.sales.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.widget.CustomCenterDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class DialogUtil$1 implements View.OnClickListener {

    public final CustomCenterDialog dialog;

    public DialogUtil$1(CustomCenterDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Prepared once by the static block below and reused by every onClick.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }
    public static void ajc$preClinit() {
        Factory factory = new Factory("DialogUtil.java", DialogUtil$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.utils.DialogUtil$1", "android.view.View", "view", "", "void"), 109);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
        filterClick(this, view, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterClick(DialogUtil$1 thisView, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // elapsedRealtime is monotonic, so clock changes do not matter. Example with an interval
        // of, say, 500 and a last accepted click at 10000: a click at 10300 gives 300 and is
        // dropped, and one at 10500 gives 500 and passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialog(thisView, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissDialog(DialogUtil$1 thisView, View view, JoinPoint joinPoint) {
        thisView.dialog.dismiss();
    }
}
