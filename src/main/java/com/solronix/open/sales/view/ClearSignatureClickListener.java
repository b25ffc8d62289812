/*
 * Wipes the strokes in the signature dialog's SignatureView when its clear control is tapped,
 * subject to the same click throttle as the other purchase-screen listeners. The dialog lives in
 * BuyPackageActivity.mDialogSignature, which this listener reads through the activity reference it
 * gets at construction. onClick creates a join point from the shared static descriptor and routes
 * it through onClickFiltered. That method either records the click time and runs onClickBody, or
 * logs a warning and drops the click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClearSignatureClickListener implements View.OnClickListener {
    /**
     * Set in the static initializer before any onClick can run; every click reuses it to build its
     * join point.
     */
    public static JoinPoint.StaticPart staticPart = null;
    public final BuyPackageActivity activity;

    static {
        initStaticPart();
    }

    public ClearSignatureClickListener(BuyPackageActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("BuyPackageActivity.java", ClearSignatureClickListener.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$2", "android.view.View", "v", "", "void"), 291);
    }

    public static final void onClickBody(ClearSignatureClickListener listener, View v, JoinPoint joinPoint) {
        // The null check covers the case where the dialog has not been created yet; the
        // SignatureView is looked up inside the dialog on each click rather than cached.
        if (listener.activity.mDialogSignature != null) {
            ButterKnife.<SignatureView>findById(listener.activity.mDialogSignature, R.id.signatureView_dialog_signature).clear();
        }
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClickFiltered(ClearSignatureClickListener listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a body that throws still counts as an
            // accepted click and the next click must wait out the interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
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
        ClearSignatureClickListener listener = this;
        View view = v;
        FilterOnClickEvent aspect = FilterOnClickEvent.aspectOf();
        onClickFiltered(listener, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }
}
