/*
 * Handles the title bar's back click on SignUpCompanyUploadDataActivity by sending it through a
 * shared click filter before calling the activity's onBackPressed. onClick builds an AspectJ join
 * point from the static part prepared once at class load. It then hands that join point to
 * debounceClick, which checks and updates the last click time kept on FilterOnClickEvent and only
 * after that runs onBackClicked.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$1 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    /**
     * Filled by makeStaticPart in the static initializer, so it is set before any onClick can run.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$1", "android.view.View", "view", "", "void"), 165);
    }
    public static final void onBackClicked(final SignUpCompanyUploadDataActivity$1 outerClass, final View v, final JoinPoint joinPoint) {
        outerClass.this$0.onBackPressed();
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$1 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        // The last click time is read and written through static FilterOnClickEvent methods, so it
        // is shared by every listener that uses this filter, not kept per button. For example,
        // with an interval of 500 ms, a click 200 ms after the last accepted one gives 200 < 500
        // and is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // The time is stamped before the action runs, so even a click whose action throws still
        // blocks further clicks for one interval.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            onBackClicked(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // A failure in the action is printed and swallowed, so it never reaches the view's
            // click dispatch.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$1(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$1.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
