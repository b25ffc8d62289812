/*
 * Click listener for the pay dialog's other button: it only dismisses the dialog and makes no
 * payment call, using the same duplicate-click filter as the submitting listener. onClick wraps
 * the call in a join point and passes it to the advice method, which skips onClick_aroundBody0
 * when the click comes too soon after the last accepted one.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenUnicomCardStepSixFragment$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final OpenUnicomCardStepSixFragment val$this$0;

    public static void ajc$preClinit() {
        Factory factory = new Factory("OpenUnicomCardStepSixFragment.java", OpenUnicomCardStepSixFragment$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenUnicomCardStepSixFragment$2", "android.view.View", "v", "", "void"), 304);
    }

    static {
        // Sets ajc$tjp_0 once at class load, before any onClick reads it.
        ajc$preClinit();
    }

    public OpenUnicomCardStepSixFragment$2(OpenUnicomCardStepSixFragment openUnicomCardStepSixFragment) {
        this.val$this$0 = openUnicomCardStepSixFragment;
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void onClick_aroundBody0(OpenUnicomCardStepSixFragment$2 openUnicomCardStepSixFragment$2, View view, JoinPoint joinPoint) {
        openUnicomCardStepSixFragment$2.val$this$0.mPayDialog.dismiss();
    }

    public static final void onClick_aroundBody1$advice(OpenUnicomCardStepSixFragment$2 openUnicomCardStepSixFragment$2, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Shares the static last-click time with the submitting button, so a close tap within the
        // interval after any accepted click is ignored and the dialog stays open.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // Dropped clicks return above without reaching this line, so they do not extend the
        // window.
        FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
        try {
            onClick_aroundBody0(openUnicomCardStepSixFragment$2, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // An error from dismiss is printed instead of being thrown to the view system.
            th.printStackTrace();
        }
    }
}
