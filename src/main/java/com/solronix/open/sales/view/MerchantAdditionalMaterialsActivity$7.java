/*
 * Click listener for the under-review dialog that sends the user to the home screen. The activity
 * hands it to DialogUtil.createDoneDialog in showActivationDialog. Each click becomes a join point
 * built from the class-load static part. filterClick lets it through only when the shared interval
 * in FilterOnClickEvent has passed. goToHome then dismisses the dialog, starts HomeActivity and
 * finishes this activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantAdditionalMaterialsActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint(){
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$7.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$7", "android.view.View", "v", "", "void"), 621);
    }

    public final MerchantAdditionalMaterialsActivity activity;

    public MerchantAdditionalMaterialsActivity$7(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static final void goToHome(MerchantAdditionalMaterialsActivity$7 $this, View view, JoinPoint joinPoint){
        $this.activity.mDialogAccountUnderView.dismiss();
        // The intent is built from the application context with argument 0; HomeActivity starts
        // before finish so the user lands there as this screen closes.
        $this.activity.startActivity(HomeActivity.createIntent($this.activity.getAppContext(), 0));
        $this.activity.finish();
    }


    // Runs the click only when the filter interval since the last accepted click has passed.
    public static final  void filterClick(MerchantAdditionalMaterialsActivity$7 $this, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint2){

        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else { FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                goToHome($this, view, joinPoint2);
            } catch (Throwable e) {
                // A Throwable from any of the three steps is printed and dropped, and the steps
                // after it do not run.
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
