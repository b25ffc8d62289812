/*
 * Click listener for the signature dialog that closes the dialog and, when the activity shows no
 * signature image, unchecks the signature switch.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PermitManagementActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PermitManagementActivity activity;

    static {
        ajc$preClinit();
    }

    public PermitManagementActivity$4(PermitManagementActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("PermitManagementActivity.java", PermitManagementActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PermitManagementActivity$4", "android.view.View", "v", "", "void"), 149);
    }

    public static final void dismissSignatureDialog_aroundBody0(final PermitManagementActivity$4 listener, View v, JoinPoint joinPoint) {
        listener.activity.mDialogSignature.dismiss();
        // Unchecking fires the activity's onChecked(false), which disables the renew button
        // through checkCanBeUploaded; while the signature image is visible, the switch stays on.
        if (listener.activity.mImageViewSignature.getVisibility() != View.VISIBLE){
            listener.activity.mCheckboxSwitch.setChecked(false);
        }
    }

    //防抖动：距上次点击不足间隔时间时过滤本次点击
    public static final void onClick_aroundBody1$advice(PermitManagementActivity$4 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // This listener shares the static last-click time with the clear listener, so tapping it
        // right after clearing is filtered out and only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the body runs, so a body that throws still starts a new
            // interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissSignatureDialog_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        // Each click gets a fresh join point and goes through the advice method, never straight to
        // the body.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
