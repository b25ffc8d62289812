/*
 * Closes the activity's single-button alert and sends the stored code back through the bridge
 * callback. It is the listener given when showDialog first creates that alert, for any item count
 * other than two. onClick wraps the click in a JoinPoint from ajc$tjp_0 and forwards it to the
 * advice method, which drops clicks inside FilterOnClickEvent's interval before calling the
 * dismiss-and-reply helper.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AbsWebBaseActivity$6 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final AbsWebBaseActivity activity;
    /**
     * The callback from showDialog. When it is null, a click only closes the alert.
     */
    public final CallBackFunction callBack;
    /**
     * The code from showDialog, returned as the callback data.
     */
    public final String code;

    static {
        ajc$preClinit();
    }

    public AbsWebBaseActivity$6(AbsWebBaseActivity absWebBaseActivity, CallBackFunction jBCallBackFunction, String str) {
        this.activity = absWebBaseActivity;
        this.callBack = jBCallBackFunction;
        this.code = str;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsWebBaseActivity$6", "android.view.View", "v", "", "void"), 165);
    }

    public static final void ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$6$com_solronix_open_sales_base_AbsWebBaseActivity_dismissAlertAndCallBack(AbsWebBaseActivity$6 absWebBaseActivity$6, View view, JoinPoint joinPoint) {
        // This acts on mAlertDialog, not the shared two-button dialog, so the two dialogs close
        // independently.
        absWebBaseActivity$6.activity.mAlertDialog.dismiss();
        // The null check lets a showDialog call without a callback still close the alert.
        if (absWebBaseActivity$6.callBack != null) {
            absWebBaseActivity$6.callBack.onCallBack(absWebBaseActivity$6.code);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        com_solronix_open_sales_base_AbsWebBaseActivity$6$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void com_solronix_open_sales_base_AbsWebBaseActivity$6$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(AbsWebBaseActivity$6 absWebBaseActivity$6, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // 过滤间隔过短的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action. A second tap inside the interval is logged and
            // ignored, so the reply goes out once.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$6$com_solronix_open_sales_base_AbsWebBaseActivity_dismissAlertAndCallBack(absWebBaseActivity$6, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Throwables from dismissal or the callback are printed and swallowed.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
