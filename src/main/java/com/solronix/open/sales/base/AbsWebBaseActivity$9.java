/*
 * Closes the shared two-button dialog and opens the device-manager screen. It is the second
 * listener passed when showDeviceIsDisConnectedDialog first creates that dialog. onClick wraps the
 * click in a JoinPoint from ajc$tjp_0 and passes it to the advice method. The advice drops clicks
 * inside FilterOnClickEvent's interval, then calls the helper that dismisses and navigates.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.DeviceManagerActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击关闭dialog，并打开设备管理页面
 */
public class AbsWebBaseActivity$9 implements View.OnClickListener {
    /**
     * Initialized once by ajc$preClinit from the static block.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final AbsWebBaseActivity activity;

    static {
        ajc$preClinit();
    }

    public AbsWebBaseActivity$9(AbsWebBaseActivity absWebBaseActivity) {
        this.activity = absWebBaseActivity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$9.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsWebBaseActivity$9", "android.view.View", "v", "", "void"), 200);
    }

    public static final void ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$9$com_solronix_open_sales_base_AbsWebBaseActivity_dismissAndOpenDeviceManager(AbsWebBaseActivity$9 absWebBaseActivity$9, View view, JoinPoint joinPoint) {
        // Dismissal runs before the screen is started, so the dialog is already closed even if the
        // start throws.
        absWebBaseActivity$9.activity.mDialogTwoButton.dismiss();
        // The intent is built from the host activity with true, through
        // DeviceManagerActivity.createIntent.
        absWebBaseActivity$9.activity.startActivity(DeviceManagerActivity.createIntent(absWebBaseActivity$9.activity.getActivity(), true));
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        com_solronix_open_sales_base_AbsWebBaseActivity$9$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void com_solronix_open_sales_base_AbsWebBaseActivity$9$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(AbsWebBaseActivity$9 absWebBaseActivity$9, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // 过滤间隔过短的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The accepted-click time is stored first, so a fast double tap opens the device
            // manager once.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$9$com_solronix_open_sales_base_AbsWebBaseActivity_dismissAndOpenDeviceManager(absWebBaseActivity$9, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Failures in dismissal or navigation are printed and not propagated.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
