/*
 * Closes the purchase screen from its title-bar back control, but only when a shared click
 * throttle allows it. onClick builds a join point from the static descriptor, fetches the
 * FilterOnClickEvent aspect and passes both to onClickFiltered. onClickFiltered compares the
 * elapsed time with the last accepted click stored in FilterOnClickEvent, and calls onClickBody
 * only when enough time has passed.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BackClickListener implements View.OnClickListener {
    /**
     * Set once by initStaticPart from the static block, so it is ready before any instance handles
     * a click; every click reuses it to build its join point.
     */
    public static JoinPoint.StaticPart staticPart = null;
    public final BuyPackageActivity activity;

    static {
        initStaticPart();
    }

    public BackClickListener(BuyPackageActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("BuyPackageActivity.java", BackClickListener.class);
        // Describes the intercepted onClick(View) execution; Factory.makeJP combines it with the
        // listener and the clicked view on each click.
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$5", "android.view.View", "view", "", "void"), 347);
    }

    public static final void onClickBody(BackClickListener listener, View view, JoinPoint joinPoint) {
        // Finishing the activity is the whole back action; no dialog is shown and no result is set
        // first.
        listener.activity.finish();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClickFiltered(BackClickListener listener, View view, JoinPoint thisJoinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint) {
        // The last click time is static state in FilterOnClickEvent, so a click accepted by any
        // listener that uses it also throttles this one; e.g. with a 500 ms interval, a click 200
        // ms after another is dropped and only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, joinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            String str = "FilterOnClickEvent";
            Log.w(str, "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        BackClickListener listener = this;
        View clickedView = view;
        FilterOnClickEvent aspect = FilterOnClickEvent.aspectOf();
        onClickFiltered(listener, clickedView, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }
}
