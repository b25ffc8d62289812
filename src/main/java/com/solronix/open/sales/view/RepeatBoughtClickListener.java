/*
 * Finishes BuyPackageActivity from the repeat-purchase confirmation dialog, on whichever dialog
 * button the listener is wired to. showNotifyRepeatBoughtDialog creates this listener only once,
 * when it first builds and caches mTwoButtonDialog. onClick turns each click into a join point
 * from the static descriptor and passes it to onClickFiltered. There, FilterOnClickEvent's shared
 * last-click time decides between running onClickBody and logging the click as a duplicate.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RepeatBoughtClickListener implements View.OnClickListener {
    /**
     * Prepared once when the class loads; all instances share it.
     */
    public static JoinPoint.StaticPart staticPart = null;
    public final BuyPackageActivity activity;

    static {
        initStaticPart();
    }

    public RepeatBoughtClickListener(BuyPackageActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("BuyPackageActivity.java", RepeatBoughtClickListener.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$8", "android.view.View", "v", "", "void"), 415);
    }

    public static final void onClickBody(RepeatBoughtClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClickFiltered(RepeatBoughtClickListener listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, joinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // A rejected click only logs a warning under the FilterOnClickEvent tag and does not
            // update the timestamp, so the interval is measured from the last accepted click, not
            // the last attempt.
            String str = "FilterOnClickEvent";
            Log.w(str, "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        RepeatBoughtClickListener listener = this;
        View view = v;
        FilterOnClickEvent aspect = FilterOnClickEvent.aspectOf();
        onClickFiltered(listener, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }
}
