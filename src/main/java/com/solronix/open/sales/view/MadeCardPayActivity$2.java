/*
 * Opens the device manager screen when the title bar's Bluetooth status is clicked while a device
 * is connected, the case set up by setBleStatus. onClick turns the click into a join point, and
 * filterDuplicateClick lets it through only once the click interval kept in FilterOnClickEvent has
 * elapsed since the last accepted click.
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
public class MadeCardPayActivity$2 implements View.OnClickListener  {
    public final MadeCardPayActivity activity;
    public MadeCardPayActivity$2(MadeCardPayActivity activity) {
        this.activity = activity;
    }
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeCardPayActivity.java", MadeCardPayActivity$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeCardPayActivity$2", "android.view.View", "v", "", "void"), 113);
    }

    public static final void openDeviceManager(MadeCardPayActivity$2 objLocal, View view, JoinPoint joinPoint) {
        MadeCardPayActivity activity = objLocal.activity;
        // The intent is built with the host's mAppContext, while the host activity itself starts
        // it.
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    public static final void filterDuplicateClick(final MadeCardPayActivity$2 objLocal, final View v, final JoinPoint joinPoint, FilterOnClickEvent aspect, final ProceedingJoinPoint joinPoint2) {
        // 距上次点击未超过间隔时间的点击视为重复点击，予以过滤
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(objLocal, v, joinPoint2);
            } catch (Throwable throwable) {
                // A failure to open the screen is only printed.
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
