/*
 * Click listener that clears the drawing pad inside the fragment's signature dialog. onClick wraps
 * the click in an AspectJ join point and passes it to debounceClick. debounceClick checks the
 * last-click time kept statically in FilterOnClickEvent, and if enough time has passed it calls
 * clearSignature; any Throwable from that call is printed, not rethrown.
 */
package com.solronix.open.sales.view.fragment;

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

public class SignUpUploadDataStepTwoPersonalFragment$6 implements View.OnClickListener {


    /**
     * Built once when the class loads and reused for every click.
     */
    public static final JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("SignUpUploadDataStepTwoPersonalFragment.java", SignUpUploadDataStepTwoPersonalFragment$6.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.SignUpUploadDataStepTwoPersonalFragment$6", "android.view.View", "v", "", "void"), 405);
    }

    /**
     * Read on every click, so the fragment must still hold its signature dialog at that point.
     */
    public final SignUpUploadDataStepTwoPersonalFragment fragment;


    public SignUpUploadDataStepTwoPersonalFragment$6(SignUpUploadDataStepTwoPersonalFragment o) {
        fragment = o;
    }

    @Override
    public void onClick(final View v) {
        final JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        debounceClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Drops clicks that follow the previous one faster than the allowed interval
    public static final void debounceClick(SignUpUploadDataStepTwoPersonalFragment$6 own, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint pjp) {
        // Example: with an interval of 500 and a last click at 1000, a click at 1300 gives 300 and
        // is filtered, while a click at 1600 passes. The last-click time is static, so clicks on
        // the other signature-dialog buttons count against it too.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before the action runs, so a second tap during a slow action is still
            // filtered.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                clearSignature(own, v, pjp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void clearSignature(SignUpUploadDataStepTwoPersonalFragment$6 own, final View v,JoinPoint joinPoint) {
        // The dialog is created lazily and may still be null; nothing is cleared then.
        if (own.fragment.mDialogSignature != null) {
            ((SignatureView) ButterKnife.findById(own.fragment.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
        }
    }
}
