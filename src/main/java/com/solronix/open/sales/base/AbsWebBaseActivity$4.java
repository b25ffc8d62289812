/*
 * Closes the shared two-button dialog and handles the stored code the same way as the listener
 * used when the dialog is first created. This one is passed when showDialog rebinds an existing
 * dialog. A code of "725" restarts location, "724" opens the location settings screen, and any
 * other value only dismisses. onClick wraps the click in a JoinPoint from ajc$tjp_0, and the
 * advice method filters clicks that arrive inside FilterOnClickEvent's interval.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AbsWebBaseActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final AbsWebBaseActivity activity;
    /**
     * The code passed to showDialog on the call that rebound the dialog. It replaces the code held
     * by the previous listener.
     */
    public final String code;

    static {
        ajc$preClinit();
    }

    public AbsWebBaseActivity$4(AbsWebBaseActivity absWebBaseActivity, String str) {
        this.activity = absWebBaseActivity;
        this.code = str;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$4.class);
        // This runs once from the static block, so ajc$tjp_0 is ready before the first click.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsWebBaseActivity$4", "android.view.View", "v", "", "void"), 138);
    }

    public static final void ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$4$com_solronix_open_sales_base_AbsWebBaseActivity_dismissAndHandleLocation(AbsWebBaseActivity$4 absWebBaseActivity$4, View view, JoinPoint joinPoint) {
        absWebBaseActivity$4.activity.mDialogTwoButton.dismiss();
        // Null-safe comparison, so a null or unmatched code leaves only the dismissal.
        if (TextUtils.equals(absWebBaseActivity$4.code, "725")) {
            BDLocationUtil.getInstance().restartLocation();
        } else if (TextUtils.equals(absWebBaseActivity$4.code, "724")) {
            // Starts from mAppContext. Any Context works here because startLocationSettingActivity
            // sets FLAG_ACTIVITY_NEW_TASK.
            AbsWebBaseActivity.startLocationSettingActivity(absWebBaseActivity$4.activity.mAppContext);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        com_solronix_open_sales_base_AbsWebBaseActivity$4$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void com_solronix_open_sales_base_AbsWebBaseActivity$4$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(AbsWebBaseActivity$4 absWebBaseActivity$4, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // 过滤间隔过短的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The accepted-click time is stored before the handler runs, so a fast double tap
            // starts the location action once.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$4$com_solronix_open_sales_base_AbsWebBaseActivity_dismissAndHandleLocation(absWebBaseActivity$4, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Throwables from dismissal or the location calls are printed and swallowed.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
