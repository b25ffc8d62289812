/*
 * Finishes FlowRechargeActivity when the title bar's left back text is clicked, unless the click
 * falls inside the repeated-click interval. onClick builds a join point from the static part
 * created when the class loads and passes it to filterClick. filterClick checks and updates
 * FilterOnClickEvent's shared last-click time before calling handleClick.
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
 * FlowRechargeActivity的返回按钮点击监听器
 */
public class FlowRechargeBackClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final FlowRechargeActivity activity;

    static {
        initStaticPart();
    }

    public FlowRechargeBackClickListener(FlowRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //拦截onClick(View) 并且过滤掉重复的View快速点击（连续点击）事件
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        filterClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void handleClick(FlowRechargeBackClickListener listener, View v, JoinPoint point) {
        // Calls finish and nothing else, so going back does not pass through any presenter call.
        listener.activity.finish();
    }

    /**
     * 距上次点击的时间不小于间隔时才执行点击，否则过滤掉
     */
    public static final void filterClick(FlowRechargeBackClickListener listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // A rejected click does not update the last-click time, so a run of fast taps is measured
        // from the last accepted one, not from the latest tap.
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
        Factory factory = new Factory("FlowRechargeActivity.java", FlowRechargeBackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FlowRechargeActivity$2", "android.view.View", "view", "", "void"), 112);
    }
}
