/*
 * Click listener given to the signature dialog that closes it, and unticks the agreement box when
 * the signature image is not visible. It follows the same filtered path as the other listeners.
 * onClick builds a join point, onClickAdvice checks the shared click interval, and then
 * onClickBody acts on the activity's fields.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserSignActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final UserSignActivity activity;

    public UserSignActivity$2(UserSignActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("UserSignActivity.java", UserSignActivity$2.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.UserSignActivity$2", "android.view.View", "v", "", "void"), 127);
    }

    static {
        initStaticPart();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void onClickBody(UserSignActivity$2 listener, View v, JoinPoint joinPoint) {
        // 0 is View.VISIBLE. When the signature image is not visible, the box is unticked. If the
        // box was ticked, this fires the activity's onCheckedChanged with false, which dismisses
        // the dialog and disables submit.
        if (listener.activity.mProportionImageView.getVisibility() != 0) {
            listener.activity.mCheckBox.setChecked(false);
        }
        // Unlike the clear listener, this does no null check, so mDialogSignature must exist
        // whenever this listener can be clicked.
        listener.activity.mDialogSignature.dismiss();
    }

    // Ignores clicks that come sooner than the configured interval after the last one
    public static final void onClickAdvice(UserSignActivity$2 listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent key, ProceedingJoinPoint joinPoint) {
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
