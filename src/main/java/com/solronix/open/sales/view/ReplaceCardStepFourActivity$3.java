/*
 * Runs the same debounced action as ReplaceCardStepFourActivity$2, opening DeviceManagerActivity,
 * but checkBleState installs it when no device is connected. onClick turns the tap into an AspectJ
 * join point and hands it to filterClick. filterClick checks the shared last-click time in
 * FilterOnClickEvent and either starts the screen or logs a warning. Because the time is shared, a
 * tap on another debounced button just before can suppress this one.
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

public class ReplaceCardStepFourActivity$3 implements View.OnClickListener {
    public final ReplaceCardStepFourActivity activity;

    public ReplaceCardStepFourActivity$3(ReplaceCardStepFourActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        // The ProceedingJoinPoint cast depends on the concrete type returned by Factory.makeJP.
        ReplaceCardStepFourActivity$3.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    public static final void openDeviceManager(ReplaceCardStepFourActivity$3 replaceCardStepFourActivity$3, View view, JoinPoint joinPoint) {
        replaceCardStepFourActivity$3.activity.startActivity(new Intent(replaceCardStepFourActivity$3.activity.mAppContext, DeviceManagerActivity.class));
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void filterClick(ReplaceCardStepFourActivity$3 replaceCardStepFourActivity$3, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The check is inclusive: a gap exactly equal to the interval is accepted.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Updating the stamp first means the accepted tap starts a new window even if the
            // action throws.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(replaceCardStepFourActivity$3, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached only when the gap is below the interval; the tap is dropped and nothing else
        // changes.
        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

    public static void initStaticPart() {
        Factory factory = new Factory("ReplaceCardStepFourActivity.java", ReplaceCardStepFourActivity$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepFourActivity$3", "android.view.View", "v", "", "void"), 136);
    }

    static {
        initStaticPart();
    }

    /**
     * Set during class initialization by the static block; the bare declaration does not overwrite
     * it.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

}
