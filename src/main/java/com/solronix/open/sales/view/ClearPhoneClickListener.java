/*
 * Handles the left button of the recharge-success dialog by emptying the phone field and closing
 * the dialog, behind the same repeated-click filter as the other listeners. onClick wraps the
 * click in a join point, and filterClick uses FilterOnClickEvent's last-click time and interval to
 * decide whether handleClick runs.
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
 * 清除电话号码点击监听
 */
public class ClearPhoneClickListener implements View.OnClickListener {

    /**
     * Set once by the static initializer, so it is ready before any instance can receive a click.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final FlowRechargeActivity activity;

    static {
        initStaticPart();
    }

    public ClearPhoneClickListener(FlowRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //拦截onClick(View) 并且过滤掉重复的View快速点击（连续点击）事件
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        filterClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void handleClick(ClearPhoneClickListener listener, View v, JoinPoint point) {
        // Emptying the text fires the activity's TextWatcher. A length of 0 is not 13, so clearUi
        // hides the amount and pay views and reloads the recharge list before the dialog is
        // dismissed.
        listener.activity.mEditTextPhone.setText("");
        listener.activity.mDialogRechargeSuccess.dismiss();
    }

    /**
     * 距上次点击的时间不小于间隔时才执行点击，否则过滤掉
     */
    public static final void filterClick(ClearPhoneClickListener listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleClick(listener, v, proceedingPoint);
            } catch (Throwable e) {
                // Exceptions from handleClick stop here and are printed, so a failing click never
                // throws into the view system.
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
        Factory factory = new Factory("FlowRechargeActivity.java", ClearPhoneClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FlowRechargeActivity$5", "android.view.View", "view", "", "void"), 206);
    }
}
