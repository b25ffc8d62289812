/*
 * Click listener that only closes its CustomCenterDialog; DialogUtil.createNewUpgradeDialog uses
 * it for the later button. onClick builds a join point from ajc$tjp_0 and passes it with the
 * FilterOnClickEvent aspect instance to filterClick. filterClick accepts the click only if at
 * least the click interval has passed since the last accepted click, and then calls dismissDialog.
 * A rejected click is only logged.
 */
package com.solronix.open.sales.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.widget.CustomCenterDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class DialogUtil$3 implements View.OnClickListener {

    public final CustomCenterDialog dialog;

    public DialogUtil$3(CustomCenterDialog dialog) {
        this.dialog = dialog;
    }

    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }
    public static void ajc$preClinit() {
        Factory factory = new Factory("DialogUtil.java", DialogUtil$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.utils.DialogUtil$3", "android.view.View", "v", "", "void"), 385);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
        filterClick(this, v, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterClick(DialogUtil$3 thisView, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The new time is stored before the dismiss runs, so a second tap that lands during it
            // already falls inside the window.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialog(thisView, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // A throwable from the dismiss is printed and swallowed, so the click handler
                // itself never throws.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissDialog(DialogUtil$3 thisView, View v, JoinPoint joinPoint) {
        thisView.dialog.dismiss();
    }
}
