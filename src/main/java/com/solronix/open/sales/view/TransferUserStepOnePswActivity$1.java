/*
 * Closes the transfer screen when its title-bar back button is clicked, but drops clicks that come
 * too soon after the last accepted one. onClick wraps the click in a join point and hands it to
 * filterClick. filterClick compares the elapsed time with the interval kept in FilterOnClickEvent
 * and only then calls finishActivity. The static initializer fills clickJoinPoint when the class
 * loads, so it is set before any onClick runs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$1 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Owning activity, set once in the constructor and closed by finishActivity.
     */
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$1(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TransferUserStepOnePswActivity$1.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void finishActivity(TransferUserStepOnePswActivity$1 thisObj, View view, JoinPoint joinPoint){
        thisObj.activity.finish();
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$1.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$1", "android.view.View", "view", "", "void"),
                98);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$1 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        // Example with an interval of 500 ms: if the last accepted click was at 10,000 and a new
        // one comes at 10,300, the difference is 300, so it is dropped; at 10,600 the difference
        // is 600, so it runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$1.finishActivity(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
                
    }
}
