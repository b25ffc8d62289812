/*
 * Click listener for the device-disconnected dialog that sends each click through an AspectJ join
 * point and a shared throttle before opening the device connection screen. onClick builds a join
 * point from the static part made at class load, and filterClick checks the time since the last
 * accepted click. Only a click that passes reaches onClickBody, which starts the device manager
 * activity and dismisses the dialog.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.DeviceManagerActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenUnicomCardStepEightFragment$1 implements View.OnClickListener {
    /**
     * Built once by the static block and reused, so each click only creates its own join point.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;
    public final OpenUnicomCardStepEightFragment fragment;

    static {
        initStaticPart();
    }

    public OpenUnicomCardStepEightFragment$1(OpenUnicomCardStepEightFragment fragment) {
        this.fragment = fragment;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("OpenUnicomCardStepEightFragment.java", OpenUnicomCardStepEightFragment$1.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.solronix.open.sales.view.fragment.OpenUnicomCardStepEightFragment$1", "android.view.View", "view",
                        "", "void"), 81);
    }

    /**
     * 跳转到设备连接界面并关闭提示框
     */
    public static final void onClickBody(OpenUnicomCardStepEightFragment$1 listener, View view, JoinPoint joinPoint) {
        OpenUnicomCardStepEightFragment fragment = listener.fragment;
        fragment.startActivity(DeviceManagerActivity.createIntent(fragment.mAppContext, true));
        listener.fragment.mDialogDeviceDisconnected.dismiss();
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击逻辑
     */
    public static final void filterClick(OpenUnicomCardStepEightFragment$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The last click time is static state in FilterOnClickEvent, shared by every listener that
        // uses it; e.g. with an interval of 500 and a last click at 10000 ms, a click at 10300 is
        // dropped and one at 10600 runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
