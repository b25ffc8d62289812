/*
 * Click handler for the title's right-side device item shown while the presenter reports
 * isReading(). An accepted click opens the device manager screen for a result. onClick builds a
 * JoinPoint from the static part prepared in the static initializer, and onClickFiltered applies
 * the click-interval check through FilterOnClickEvent's static accessors. startDeviceManager then
 * launches the screen with request code 258, which the activity's onActivityResult handles by
 * restarting the read on RESULT_OK.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;
    public CardActivationReadCardActivity$2(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint threadPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,threadPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) threadPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$2 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stores a fresh elapsedRealtime reading rather than the one compared above; this
            // clock counts from boot and is unaffected by wall-clock changes.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                startDeviceManager(target,view,jp);
            } catch (Throwable throwable) {
                // Any Throwable from launching is printed and swallowed, so it does not propagate
                // out of onClick.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void startDeviceManager(CardActivationReadCardActivity$2 target, View view, JoinPoint joinPoint) {
        target.activity.startActivityForResult(DeviceManagerActivity.createIntent(target.activity.getActivity(), true), 258);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$2", "android.view.View", "v", "", "void"), 147);
    }

    static {
        initJoinPoint();
    }
}
