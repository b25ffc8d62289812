/*
 * Handles taps on the title bar's left text by opening the host activity's give-up dialog behind a
 * debounce check. onClick builds an AspectJ join point from the static part prepared when the
 * class loads, then passes it to filterClick. filterClick compares the time since the last
 * accepted click, held statically in FilterOnClickEvent, with its interval, and either calls
 * showGiveUpDialog or logs the dropped tap.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 标题栏放弃按钮点击：显示放弃更换弹窗
 */
public class ReplaceCardStepFourActivity$1 implements View.OnClickListener {
    public final ReplaceCardStepFourActivity activity;

    public ReplaceCardStepFourActivity$1(ReplaceCardStepFourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        // The cast works only if the object from Factory.makeJP also implements
        // ProceedingJoinPoint; any other type would throw ClassCastException here.
        ReplaceCardStepFourActivity$1.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void showGiveUpDialog(ReplaceCardStepFourActivity$1 replaceCardStepFourActivity$1, View view, JoinPoint joinPoint) {
        replaceCardStepFourActivity$1.activity.showGiveUpDialog();
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void filterClick(ReplaceCardStepFourActivity$1 replaceCardStepFourActivity$1, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The last click time is static, so every listener using FilterOnClickEvent shares one
        // window. With an interval of 500 ms and another button accepted 200 ms ago, 200 < 500 and
        // this tap is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamped before the action runs, so a tap whose action throws still uses up the
            // window.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                showGiveUpDialog(replaceCardStepFourActivity$1, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

    public static void initStaticPart() {
        Factory factory = new Factory("ReplaceCardStepFourActivity.java", ReplaceCardStepFourActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepFourActivity$1", "android.view.View", "v", "", "void"), 87);
    }

    static {
        initStaticPart();
    }

    /**
     * Assigned by the static block above; this declaration has no initializer, so Java does not
     * reset it after the block runs.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

}
