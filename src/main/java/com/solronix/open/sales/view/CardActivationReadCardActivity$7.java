/*
 * Click handler bound as the second listener when the existing device-not-connected dialog is
 * shown again. An accepted click closes the dialog and opens the device manager for a result. The
 * static initializer prepares joinPointStaticPart, onClick builds the JoinPoint, and
 * onClickFiltered applies the FilterOnClickEvent interval check.
 * dismissDialogAndStartDeviceManager then performs the two steps in order.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;
    public CardActivationReadCardActivity$7(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint threadPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,threadPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) threadPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$7 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        // The comparison is inclusive: a click exactly one interval after the last accepted one is
        // let through.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialogAndStartDeviceManager(target,view,jp);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissDialogAndStartDeviceManager(CardActivationReadCardActivity$7 target, View view, JoinPoint joinPoint) {
        target.activity.mDialogTwoButton.dismiss();
        // On RESULT_OK the activity's request-258 branch hides the read-again button, sets its tag
        // to STATUS_READING and starts reading; other results leave the screen as it was.
        target.activity.startActivityForResult(DeviceManagerActivity.createIntent(target.activity.getActivity(), true), 258);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$7.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$7", "android.view.View", "v", "", "void"), 244);
    }

    static {
        initJoinPoint();
    }
}
