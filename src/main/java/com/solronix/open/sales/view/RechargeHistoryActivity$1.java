/*
 * Back-button listener for the recharge history screen: it closes the activity, but only when the
 * click-interval check shared through FilterOnClickEvent lets the click through. onClick builds a
 * join point from the static part prepared when the class loads. It hands that join point to
 * onClickAdvice, which checks the elapsed time and then calls onClickBody to finish the enclosing
 * activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RechargeHistoryActivity$1 implements View.OnClickListener {
	/**
	 * Set once by the static initializer before any instance can exist, so onClick never hands a
	 * null static part to Factory.makeJP.
	 */
	public static JoinPoint.StaticPart ajc$tjp_0 = null;
	public final RechargeHistoryActivity this$0;

	static {
		buildStaticPart();
	}

	public RechargeHistoryActivity$1(RechargeHistoryActivity activity) {
		this$0 = activity;
	}

	public static void buildStaticPart() {
		Factory factory = new Factory("RechargeHistoryActivity.java", RechargeHistoryActivity$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.RechargeHistoryActivity$1", "android.view.View", "view", "", "void"), 63);
	}

	// Original click body: closes the screen
	public static final void onClickBody(RechargeHistoryActivity$1 listener, View view, JoinPoint joinPoint) {
		listener.this$0.finish();
	}

	// Runs the click body only when the minimum interval since the last click has passed
	public static final void onClickAdvice(RechargeHistoryActivity$1 listener, View view, JoinPoint joinPoint,
			FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// The last-click time comes from FilterOnClickEvent's static getter, so a recent click on
		// any listener using it also blocks this one. With a 500 ms interval, a click 300 ms after
		// the last accepted one is dropped.
		if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
			// Stamped before the body runs, so the next interval counts from this accepted click
			// even if the body throws.
			FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
			try {
				onClickBody(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				// A failure in the body is printed and swallowed here and never reaches the view
				// system.
				e.printStackTrace();
			}
		} else {
			Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}
	}

	@Override
	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		onClickAdvice(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}
}
