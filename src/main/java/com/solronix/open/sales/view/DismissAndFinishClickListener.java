/*
 * Handles the right button of the recharge-success dialog by closing the dialog and then finishing
 * FlowRechargeActivity. As in the other click listeners, onClick creates a join point from a
 * static part built when the class loads. filterClick then runs handleClick only when enough time
 * has passed since the last accepted click.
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
 * 成功充值后的关闭按钮点击监听
 */
public class DismissAndFinishClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final FlowRechargeActivity activity;

    static {
        initStaticPart();
    }

    public DismissAndFinishClickListener(FlowRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //拦截onClick(View) 并且过滤掉重复的View快速点击（连续点击）事件
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        filterClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void handleClick(DismissAndFinishClickListener listener, View v, JoinPoint point) {
        // The dialog is dismissed first, so its window is closed before the activity finishes.
        listener.activity.mDialogRechargeSuccess.dismiss();
        listener.activity.finish();
    }

    /**
     * 距上次点击的时间不小于间隔时才执行点击，否则过滤掉
     */
    public static final void filterClick(DismissAndFinishClickListener listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // Both sides are elapsedRealtime values, which keep counting through sleep and do not jump
        // when the wall clock is changed.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleClick(listener, v, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    /**
     * 在静态初始化块中调用，初始化onClick连接点的静态信息
     */
    public static void initStaticPart() {
        // Runs from the static block. The static part it stores is the one every onClick passes to
        // Factory.makeJP.
        Factory factory = new Factory("FlowRechargeActivity.java", DismissAndFinishClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FlowRechargeActivity$6", "android.view.View", "view", "", "void"), 213);
    }
}
