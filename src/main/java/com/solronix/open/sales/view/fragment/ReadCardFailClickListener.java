/*
 * Handles the button on the read-card-failure dialog. onClick builds a JoinPoint from the shared
 * static part and passes it to aroundClick, which drops clicks that come sooner than
 * FilterOnClickEvent's interval after the last recorded click. Otherwise it dismisses the
 * fragment's mDialogReadCardFail. The static part is built once, when the class loads.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReadCardFailClickListener implements View.OnClickListener {

    /**
     * Set by the static initializer below. It must be set before onClick runs, because
     * Factory.makeJP reads it.
     */
    public static JoinPoint.StaticPart joinPointStaticPart = null;

    public final OpenUnicomCardStepTwoFragment fragment;

    public ReadCardFailClickListener(OpenUnicomCardStepTwoFragment fragment) {
        this.fragment = fragment;
    }

    static {
        initJoinPointStaticPart();
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("OpenUnicomCardStepTwoFragment.java",
                ReadCardFailClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", 
                factory.makeMethodSig("1", "onClick", 
                        "com.solronix.open.sales.view.fragment.OpenUnicomCardStepTwoFragment$2", "android.view.View", "view", "", "void"), 289);
    }
    
    public static final void dismissReadCardFail(ReadCardFailClickListener readCardFailClickListener, View view, JoinPoint joinPoint) {
        // By the time the dialog's button can be clicked, showReadCardFailDialog has already
        // assigned mDialogReadCardFail.
        readCardFailClickListener.fragment.mDialogReadCardFail.dismiss();
    }
    
    // 防止重复点击
    public static final void aroundClick(ReadCardFailClickListener readCardFailClickListener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // The last-click time is static in FilterOnClickEvent, so clicks on other filtered
        // listeners count too. For example, with a 500 ms interval, a click 300 ms after another
        // only logs a warning.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the action runs, so a click whose action throws still
            // blocks the clicks that follow it.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissReadCardFail(readCardFailClickListener, view, joinPoint1);
            } catch(Throwable throwable) {
                throwable.printStackTrace();
            }
        } else Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }
    
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    
}
