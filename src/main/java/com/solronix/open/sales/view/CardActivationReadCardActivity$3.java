/*
 * Click handler for the title's right-side item shown when no device is reported. An accepted
 * click opens the device manager screen for a result, exactly as the connected-state handler does.
 * The static block prepares joinPointStaticPart, and onClick builds a JoinPoint from it.
 * onClickFiltered lets the click through only once FilterOnClickEvent's interval has passed since
 * the last accepted click, and startDeviceManager starts the screen with request code 258.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;
    public CardActivationReadCardActivity$3(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint threadPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,threadPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) threadPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$3 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        // Rejected clicks only log a warning and leave the last click time unchanged, so rapid
        // repeated taps keep being dropped until the interval has elapsed from the last accepted
        // one.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                startDeviceManager(target,view,jp);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void startDeviceManager(CardActivationReadCardActivity$3 target, View view, JoinPoint joinPoint) {
        target.activity.startActivityForResult(DeviceManagerActivity.createIntent(target.activity.getActivity(), true), 258);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$3.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$3", "android.view.View", "v", "", "void"), 156);
    }

    static {
        initJoinPoint();
    }
}
