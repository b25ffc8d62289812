package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$3 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$3(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$3.clickPointcut, this, this, v);
        aroundOnClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Starts the screen from the activity's application context and expects no result back.
     */
    public static final void openDeviceManager(TransferUserStepThreeActivity$3 anonSelf, View v, JoinPoint joinPoint) {
        //跳转到设备管理页面
        anonSelf.activity.startActivity(new Intent(anonSelf.activity.mAppContext, DeviceManagerActivity.class));
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$3 anonSelf, View v, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // If at least the interval has elapsed since the last accepted click, the click is
        // accepted; otherwise only a warning is logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Exceptions from starting the screen are printed and not rethrown to the click
                // dispatcher.
                openDeviceManager(anonSelf, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static JoinPoint.StaticPart clickPointcut = null;
    static {
        initClickPointcut();
    }

    public static void initClickPointcut() {
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$3.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$3", "android.view.View", "v", "", "void"), 306);
    }
}
