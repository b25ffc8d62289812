/*
 * Click listener for the second button of a reused device-not-connected dialog; it closes the
 * dialog and opens the device manager. onClick turns the click into a join point built from the
 * static part and passes it to filterDuplicateClick. That method checks the elapsed time against
 * the interval held by FilterOnClickEvent, runs onClickProxy only when enough time has passed, and
 * records the new click time first. Taps that come too soon are logged and dropped, and the shared
 * timestamp ties this button to all the other guarded listeners.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AdditionalMaterialsActivity$8 implements View.OnClickListener {

    /**
     * Created once per class at load time; onClick relies on it being set.
     */
    public static JoinPoint.StaticPart staticPart = null;
    public final AdditionalMaterialsActivity activity;

    // Runs the click only when the minimum interval since the last accepted click has passed
    public static final void filterDuplicateClick(AdditionalMaterialsActivity$8 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A click exactly one interval after the last accepted one passes, because the test is
        // greater than or equal.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recording before acting blocks a second launch of the device manager from a fast
            // double tap.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickProxy(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any exception is printed and the click ends there.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    static {
        initPointcut();
    }

    public AdditionalMaterialsActivity$8(AdditionalMaterialsActivity additionalMaterialsActivity) {
        this.activity = additionalMaterialsActivity;
    }

    public static void initPointcut() {
        Factory factory = new Factory("AdditionalMaterialsActivity.java",
                AdditionalMaterialsActivity$8.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AdditionalMaterialsActivity$8",
                        "android.view.View", "v", "", "void"), 208);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickProxy(AdditionalMaterialsActivity$8 listener, View view, JoinPoint joinPoint) {
        // Closes the dialog before navigating so it is not left showing when the user returns.
        listener.activity.mDialogTwoButton.dismiss();
        AdditionalMaterialsActivity additionalMaterialsActivity = listener.activity;
        // Uses the same intent as the first-time dialog's second button, so both dialog paths open
        // the device manager the same way.
        additionalMaterialsActivity.startActivity(DeviceManagerActivity.createIntent(additionalMaterialsActivity.getActivity(), true));
    }
}
