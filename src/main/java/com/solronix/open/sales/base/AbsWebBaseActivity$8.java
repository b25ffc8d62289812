/*
 * Closes the activity's shared two-button dialog. It is the first listener passed when
 * showDeviceIsDisConnectedDialog creates that dialog for the first time. onClick wraps the click
 * in a JoinPoint from ajc$tjp_0 and sends it to the advice method. The advice runs the dismissal
 * only if FilterOnClickEvent's interval has passed since the last accepted click.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击关闭dialog
 */
public class AbsWebBaseActivity$8 implements View.OnClickListener {
    /**
     * Set by ajc$preClinit during class initialization, before any onClick.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final AbsWebBaseActivity activity;

    static {
        ajc$preClinit();
    }

    public AbsWebBaseActivity$8(AbsWebBaseActivity absWebBaseActivity) {
        this.activity = absWebBaseActivity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsWebBaseActivity$8", "android.view.View", "v", "", "void"), 194);
    }

    public static final void ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$8$com_solronix_open_sales_base_AbsWebBaseActivity_dismissDialog(AbsWebBaseActivity$8 absWebBaseActivity$8, View view, JoinPoint joinPoint) {
        // The dismissed dialog is the same field showDialog uses, so this closes it whatever it
        // was last bound to.
        absWebBaseActivity$8.activity.mDialogTwoButton.dismiss();
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        com_solronix_open_sales_base_AbsWebBaseActivity$8$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void com_solronix_open_sales_base_AbsWebBaseActivity$8$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(AbsWebBaseActivity$8 absWebBaseActivity$8, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // 过滤间隔过短的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The click time is saved before dismissing. The timing comes from static
            // FilterOnClickEvent methods, so it is shared with the other listeners rather than
            // kept per instance.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$8$com_solronix_open_sales_base_AbsWebBaseActivity_dismissDialog(absWebBaseActivity$8, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Any Throwable from dismiss is printed and swallowed.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
