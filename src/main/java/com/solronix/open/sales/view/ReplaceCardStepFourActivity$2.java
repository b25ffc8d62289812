/*
 * Opens DeviceManagerActivity when the title's right-hand text is tapped while a device is
 * connected, since checkBleState installs this listener only in that case. A tap goes from
 * onClick, which wraps the view in an AspectJ join point, to filterClick. filterClick passes it on
 * only when enough time has passed since the last click recorded in FilterOnClickEvent. Exceptions
 * from starting the activity are caught and printed, so they never leave onClick.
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
 * 蓝牙状态栏点击：打开设备管理
 */

public class ReplaceCardStepFourActivity$2 implements View.OnClickListener  {
    public final ReplaceCardStepFourActivity activity;

    public ReplaceCardStepFourActivity$2(ReplaceCardStepFourActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        // Relies on Factory.makeJP returning an object that is also a ProceedingJoinPoint, or this
        // cast fails at runtime.
        ReplaceCardStepFourActivity$2.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    public static final void openDeviceManager(ReplaceCardStepFourActivity$2 replaceCardStepFourActivity$2, View view, JoinPoint joinPoint) {
        // The intent is built from the host's mAppContext but started through the host activity
        // itself.
        replaceCardStepFourActivity$2.activity.startActivity(new Intent(replaceCardStepFourActivity$2.activity.mAppContext, DeviceManagerActivity.class));
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void filterClick(ReplaceCardStepFourActivity$2 replaceCardStepFourActivity$2, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Elapsed realtime is used rather than wall-clock time, so changing the device clock
        // cannot open or close the window.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before opening the screen, so a rapid second tap is filtered even if the
            // first start call fails.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(replaceCardStepFourActivity$2, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

    public static void initStaticPart() {
        Factory factory = new Factory("ReplaceCardStepFourActivity.java", ReplaceCardStepFourActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepFourActivity$2", "android.view.View", "v", "", "void"), 128);
    }

    static {
        initStaticPart();
    }

    /**
     * Filled by initStaticPart from the static block; having no initializer, it keeps that value
     * after class initialization.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

}
