/*
 * Click listener for the search-failure dialog. Each click builds an AspectJ join point and passes
 * it to a throttling around-advice. The advice runs the real click body only when enough time has
 * passed since the last accepted click. The body dismisses the dialog, posts a web-refresh event
 * on the RxBus, opens HomeActivity and finishes the host activity. The last-click time and the
 * interval are read and written only through static methods of FilterOnClickEvent.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.HomeActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenUnicomCardStepFiveFragment$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPointcut = null;
    public final OpenUnicomCardStepFiveFragment fragment;

    public OpenUnicomCardStepFiveFragment$1(OpenUnicomCardStepFiveFragment fragment) {
        this.fragment = fragment;
    }

    public static void initPointcut() {
        Factory factory = new Factory("OpenUnicomCardStepFiveFragment.java", OpenUnicomCardStepFiveFragment$1.class);
        // Built once, when the class loads; every click reuses this static description, and only
        // the per-call join point differs.
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenUnicomCardStepFiveFragment$1", "android.view.View", "v", "", "void"), 160);
    }

    static {
        initPointcut();
    }

    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickPointcut, this, this, view);
        // The same join point is passed both as the plain join point and as the proceeding one.
        onClick_aroundBody1$advice(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClick_aroundBody0(OpenUnicomCardStepFiveFragment$1 listener, View view, JoinPoint joinPoint) {
        // The dialog field is assigned in openSearchFail right after this listener is handed to
        // the dialog, so it is set by the time a click can arrive.
        listener.fragment.mOpenSearchFailDialog.dismiss();
        RxBus.get().post(new BusEventRefreshWebEntity());
        listener.fragment.startActivity(new Intent(listener.fragment.getActivity(), HomeActivity.class));
        // Finishing after starting HomeActivity takes the user out of the card-opening flow
        // instead of back to this screen.
        listener.fragment.getActivity().finish();
    }

    // Drops clicks that arrive within the filter's interval after the previous one
    public static final void onClick_aroundBody1$advice(OpenUnicomCardStepFiveFragment$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Example with a 1000 ms interval: last accepted click at 5000 and now 5600 gives 600 <
        // 1000, so the click is filtered; now 6100 gives 1100, so it is accepted.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is stored before the body runs, so a body that throws still counts as
            // an accepted click.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Anything the body throws is printed and swallowed, so a failing click does not
                // propagate out of the listener.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
