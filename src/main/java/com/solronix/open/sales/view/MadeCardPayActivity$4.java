/*
 * Opens the device manager screen from the title bar's Bluetooth status after bleStateChanged
 * reports a connection. onClick builds a join point from the class's static part and passes it to
 * filterDuplicateClick, which lets the click act only when the time since the last accepted click
 * reaches the interval from FilterOnClickEvent.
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
 * 右上角蓝牙状态被点击时动作
 */
public class MadeCardPayActivity$4 implements View.OnClickListener  {
    /**
     * Host activity; its mAppContext and startActivity are used to open the device manager.
     */
    public final MadeCardPayActivity activity;
    public MadeCardPayActivity$4(MadeCardPayActivity activity) {
        this.activity = activity;
    }
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeCardPayActivity.java", MadeCardPayActivity$4.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeCardPayActivity$4", "android.view.View", "v", "", "void"), 185);
    }

    public static final void openDeviceManager(MadeCardPayActivity$4 objLocal, View view, JoinPoint joinPoint) {
        MadeCardPayActivity activity = objLocal.activity;
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    public static final void filterDuplicateClick(final MadeCardPayActivity$4 objLocal, final View v, final JoinPoint joinPoint, FilterOnClickEvent aspect, final ProceedingJoinPoint joinPoint2) {
        // 距上次点击未超过间隔时间的点击视为重复点击，予以过滤
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(objLocal, v, joinPoint2);
            } catch (Throwable throwable) {
                // Exceptions are printed and swallowed.
                throwable.printStackTrace();
            }
        }else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
