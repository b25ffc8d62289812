/*
 * Back button listener for the user list screen that finishes the activity. onClick packages the
 * click into a join point built from the static part prepared at class load. onClickAdvice then
 * applies the shared minimum interval between clicks before it runs onClickBody.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserListActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final UserListActivity activity;

    public UserListActivity$1(UserListActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("UserListActivity.java", UserListActivity$1.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.UserListActivity$1", "android.view.View", "view", "", "void"), 49);
    }

    static {
        // Class loading runs this once, so every instance shares one static part and onClick never
        // sees it null.
        initStaticPart();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void onClickBody(UserListActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Ignores clicks that come sooner than the configured interval after the last one
    public static final void onClickAdvice(UserListActivity$1 listener, View view, JoinPoint thisJoinPoint, FilterOnClickEvent key, ProceedingJoinPoint joinPoint) {
        // The last click time is read and written through FilterOnClickEvent statics, so it is
        // shared with the other filtered listeners. A tap here soon after a tap on another such
        // button is also dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Exceptions from the body are printed and swallowed. By this point the click time
                // has already been stored.
                onClickBody(listener, view, joinPoint);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
