/*
 * Opens FlowRechargeHistoryActivity from the title bar's right recharge-record text, with the same
 * repeated-click filter as the other FlowRechargeActivity listeners. onClick turns the click into
 * a join point using the static part set up in the static initializer. filterClick runs
 * handleClick only if FilterOnClickEvent's interval has elapsed since the last accepted click.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * FlowRechargeActivity的右上角按钮点击监听器
 */
public class FlowRechargeHistoryClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final FlowRechargeActivity activity;

    static {
        initStaticPart();
    }

    public FlowRechargeHistoryClickListener(FlowRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //拦截onClick(View) 并且过滤掉重复的View快速点击（连续点击）事件
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        filterClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void handleClick(FlowRechargeHistoryClickListener listener, View v, JoinPoint point) {
        // Starts the history screen without finishing this one, so going back from it returns to
        // the recharge screen.
        listener.activity.startActivity(new Intent(listener.activity, FlowRechargeHistoryActivity.class));
    }

    /**
     * 距上次点击的时间不小于间隔时才执行点击，否则过滤掉
     */
    public static final void filterClick(FlowRechargeHistoryClickListener listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is updated before the new activity starts. A second tap inside the interval
            // is therefore dropped even while the history screen is still opening, so only one
            // copy is launched.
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
        Factory factory = new Factory("FlowRechargeActivity.java", FlowRechargeHistoryClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FlowRechargeActivity$1", "android.view.View", "view", "", "void"), 118);
    }
}
