/*
 * Click listener that submits the fee payment through the owning fragment's presenter and then
 * dismisses its pay dialog, guarded by the duplicate-click check in FilterOnClickEvent. onClick
 * builds a join point from the static part set up when the class loads. It passes that join point
 * to the advice method, which decides whether onClick_aroundBody0 runs.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenUnicomCardStepSixFragment$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final OpenUnicomCardStepSixFragment val$this$0;

    public static void ajc$preClinit() {
        Factory factory = new Factory("OpenUnicomCardStepSixFragment.java", OpenUnicomCardStepSixFragment$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenUnicomCardStepSixFragment$1", "android.view.View", "v", "", "void"), 297);
    }

    static {
        // Runs once at class load, so ajc$tjp_0 is set before any onClick can use it.
        ajc$preClinit();
    }

    public OpenUnicomCardStepSixFragment$1(OpenUnicomCardStepSixFragment openUnicomCardStepSixFragment) {
        this.val$this$0 = openUnicomCardStepSixFragment;
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void onClick_aroundBody0(OpenUnicomCardStepSixFragment$1 openUnicomCardStepSixFragment$1, View view, JoinPoint joinPoint) {
        openUnicomCardStepSixFragment$1.val$this$0.mPresenter.submitFeePayment();
        openUnicomCardStepSixFragment$1.val$this$0.mPayDialog.dismiss();
    }

    public static final void onClick_aroundBody1$advice(OpenUnicomCardStepSixFragment$1 openUnicomCardStepSixFragment$1, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // The last click time is static on FilterOnClickEvent, so this window is shared with every
        // listener using it, including the dialog's other button; elapsedRealtime keeps the check
        // independent of wall-clock changes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // Recorded only for accepted clicks and before the body runs, so a second tap during a
        // slow payment call is still filtered.
        FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
        try {
            onClick_aroundBody0(openUnicomCardStepSixFragment$1, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // Any Throwable is printed and swallowed; if submitFeePayment throws, dismiss is never
            // reached and the dialog stays open.
            th.printStackTrace();
        }
    }
}
