/*
 * Click listener that the withdraw-notice dialog receives from DialogUtil.createDoneDialog.
 * onClick wraps the call in an AspectJ join point built from a static part created at class load
 * and hands it to filterClick. filterClick lets a click through only when the shared click
 * interval has elapsed, and then dismisses the fragment's mWithdrawDialog. The last-click
 * timestamp lives statically in FilterOnClickEvent, so a click accepted by the active-card
 * listener also restarts this one's window.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeTabAccountFragment$3 implements View.OnClickListener {
    /**
     * Filled by initJoinPoints in the static block, so it is ready before the first click.
     */
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final HomeTabAccountFragment fragment;

    static {
        HomeTabAccountFragment$3.initJoinPoints();
    }

    public HomeTabAccountFragment$3(HomeTabAccountFragment fragment) {
        this.fragment = fragment;
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void filterClick(HomeTabAccountFragment$3 homeTabAccountFragment$3, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Compares the time elapsed since the last accepted click with the interval. For example,
        // with the last click at 5000 ms, now at 5600 and an interval of 500, the gap is 600 >=
        // 500, so the dialog is dismissed. A gap of 300 would only log a warning.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before dismissing, so even a dismiss that fails counts as the
            // accepted click.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                HomeTabAccountFragment$3.dismissWithdrawDialog(homeTabAccountFragment$3, view, proceedingJoinPoint);
                return;
            } catch (Throwable exception) {
                // A Throwable from dismiss is printed and not rethrown, so the click handler
                // returns normally.
                exception.printStackTrace();
                return;
            }
        }

        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

    public static final void dismissWithdrawDialog(HomeTabAccountFragment$3 homeTabAccountFragment$3, View view, JoinPoint joinPoint) {
        // mWithdrawDialog is assigned by showWithdrawDialog before show, so it is already set by
        // the time this listener can run.
        homeTabAccountFragment$3.fragment.mWithdrawDialog.dismiss();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("HomeTabAccountFragment.java", HomeTabAccountFragment$3.class);
        HomeTabAccountFragment$3.joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabAccountFragment$3", "android.view.View", "v", "", "void"), 326);
    }

    @Override
    public void onClick(View view) {
        // The listener serves as both this and target, and the view is the single argument.
        JoinPoint joinPoint = Factory.makeJP(HomeTabAccountFragment$3.joinPointStaticPart, this, this, view);
        HomeTabAccountFragment$3.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
