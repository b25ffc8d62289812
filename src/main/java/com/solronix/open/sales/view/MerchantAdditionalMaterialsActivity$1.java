/*
 * Click listener that closes the activity it holds, with repeated clicks dropped. The static
 * initializer builds one join-point static part when the class loads. Each onClick wraps this
 * listener and the clicked view into a join point and passes it to filterClick. filterClick
 * compares the click time with the timestamp kept in FilterOnClickEvent and only then calls
 * finishActivity. Throwables from the action are printed and not rethrown.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantAdditionalMaterialsActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint(){
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$1", "android.view.View", "v", "", "void"), 98);
    }

    public final MerchantAdditionalMaterialsActivity activity;

    public MerchantAdditionalMaterialsActivity$1(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static final void finishActivity(MerchantAdditionalMaterialsActivity$1 $this, View view, JoinPoint joinPoint){
        $this.activity.finish();
    }


    // Runs the click only when the filter interval since the last accepted click has passed.
    public static final  void filterClick(MerchantAdditionalMaterialsActivity$1 $this, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint2){

        // Example: if the interval were 500 ms and the last accepted click was at 1000 ms, a click
        // at 1300 ms is dropped and one at 1600 ms runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else { FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity($this, view, joinPoint2);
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
