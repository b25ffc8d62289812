/*
 * Click listener that dismisses the activity's two-button dialog and then closes the activity. The
 * activity passes it as the first button listener when it builds that dialog in onQueryFailed. A
 * click goes from onClick, as a join point built from the static part made at class load, through
 * filterClick. filterClick enforces the shared minimum interval in FilterOnClickEvent before
 * dismissAndFinish runs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantAdditionalMaterialsActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint(){
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$4.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$4", "android.view.View", "v", "", "void"), 309);
    }

    public final MerchantAdditionalMaterialsActivity activity;

    public MerchantAdditionalMaterialsActivity$4(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static final void dismissAndFinish(MerchantAdditionalMaterialsActivity$4 $this, View view, JoinPoint joinPoint){
        // Dismissing first keeps the dialog from outliving the activity's window.
        $this.activity.mDialogTwoButton.dismiss();
        $this.activity.finish();
    }


    // Runs the click only when the filter interval since the last accepted click has passed.
    public static final  void filterClick(MerchantAdditionalMaterialsActivity$4 $this, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint2){

        // Elapsed real time counts from boot and does not jump when the wall clock changes, so the
        // difference is a true interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else { FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissAndFinish($this, view, joinPoint2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint onClickJointPoint = Factory.makeJP(clickJoinPoint, this, this, v);

        filterClick(this, v, onClickJointPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) onClickJointPoint);
    }
}
