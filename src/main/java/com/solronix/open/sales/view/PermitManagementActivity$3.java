/*
 * Click listener for the signature dialog that clears the drawn signature, filtered by the same
 * click interval as the other filtered listeners.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PermitManagementActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PermitManagementActivity activity;

    static {
        ajc$preClinit();
    }

    public PermitManagementActivity$3(PermitManagementActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("PermitManagementActivity.java", PermitManagementActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PermitManagementActivity$3", "android.view.View", "v", "", "void"), 140);
    }

    public static final void clearSignature_aroundBody0(final PermitManagementActivity$3 listener, View v, JoinPoint joinPoint) {
        // Nothing happens until the activity has created mDialogSignature, and the SignatureView
        // is looked up inside the dialog on each click instead of being kept.
        if (listener.activity.mDialogSignature != null){
            ((SignatureView)listener.activity.mDialogSignature.findViewById(R.id.signatureView_dialog_signature)).clear();
        }
    }

    //防抖动：距上次点击不足间隔时间时过滤本次点击
    public static final void onClick_aroundBody1$advice(PermitManagementActivity$3 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with a last accepted time of 1000 and a current time of 1300, the click
        // passes only if getClickInterval() is 300 or less; the stored time is static, so a recent
        // click on any filtered listener can block this one.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before clearing, so a clear that throws still starts a new
            // interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Errors from clear are printed and swallowed rather than passed to the caller.
                clearSignature_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh join point is built from the static descriptor set in ajc$preClinit for each
        // click.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
