/*
 * Closes the signature dialog and unticks the merchant checkbox when the dialog's close control is
 * tapped, behind a time-based duplicate-click filter. It reaches BuyPackageActivity's public
 * mDialogSignature and mCheckBox fields through the activity passed to the constructor. Each click
 * becomes a join point built from a static descriptor and is passed to onClickFiltered.
 * onClickFiltered uses FilterOnClickEvent's shared last-click time to decide whether onClickBody
 * runs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CloseSignatureClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart = null;
    public final BuyPackageActivity activity;

    static {
        initStaticPart();
    }

    public CloseSignatureClickListener(BuyPackageActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("BuyPackageActivity.java", CloseSignatureClickListener.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$3", "android.view.View", "v", "", "void"), 300);
    }

    public static final void onClickBody(CloseSignatureClickListener listener, View v, JoinPoint joinPoint) {
        // Unticking the box fires BuyPackageActivity.checked(false), which dismisses the dialog
        // again and re-runs checkCanPay, so pay is disabled while the merchant section is visible.
        listener.activity.mDialogSignature.dismiss();
        if (listener.activity.mCheckBox.isChecked()) {
            listener.activity.mCheckBox.setChecked(false);
        }
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClickFiltered(CloseSignatureClickListener listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // Any Throwable from the body is caught and printed, so the click never passes an
            // exception back to the view.
            try {
                onClickBody(listener, v, joinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            String str = "FilterOnClickEvent";
            Log.w(str, "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        CloseSignatureClickListener listener = this;
        View view = v;
        FilterOnClickEvent aspect = FilterOnClickEvent.aspectOf();
        onClickFiltered(listener, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }
}
