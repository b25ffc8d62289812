/*
 * Click listener given to the signature dialog that clears the drawn signature. Clicks first go
 * through the shared duplicate-click filter, using a join point built from a static part set up
 * when the class loads. Only accepted clicks reach onClickBody.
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

public class UserSignActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final UserSignActivity activity;

    public UserSignActivity$1(UserSignActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("UserSignActivity.java", UserSignActivity$1.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.UserSignActivity$1", "android.view.View", "v", "", "void"), 118);
    }

    static {
        // Initialising at class load means the static part exists before the first onClick builds
        // a join point from it.
        initStaticPart();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void onClickBody(UserSignActivity$1 listener, View v, JoinPoint joinPoint) {
        // The dialog field is read from the activity at click time, and nothing happens when it is
        // null. Otherwise the SignatureView is looked up inside the dialog and cleared, and the
        // dialog stays open.
        if (listener.activity.mDialogSignature != null) {
            ((SignatureView) ButterKnife.findById(listener.activity.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
        }
    }

    // Ignores clicks that come sooner than the configured interval after the last one
    public static final void onClickAdvice(UserSignActivity$1 listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent key, ProceedingJoinPoint joinPoint) {
        // Say the interval is 500 ms and the last accepted click was at 20,000: a click at 20,200
        // is dropped with a warning, and one at 20,500 passes because the check is
        // greater-or-equal.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, joinPoint);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
