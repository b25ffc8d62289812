/*
 * Listener on the last card replacement screen that starts the home screen and then closes that
 * screen. It shares the debounce timer in FilterOnClickEvent with the other click listeners that
 * use it. onClick packs the click into an AspectJ join point whose static part was set when the
 * class loaded. filterDuplicateClick lets the action run only if the time since the last accepted
 * click is at least the configured interval, and records the new time first. A rejected click
 * changes nothing and logs a warning.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepSevenActivity$1 implements View.OnClickListener {
	public static JoinPoint.StaticPart clickStaticPart = null;
	/**
	 * Screen that supplies the context for the home intent and is then finished.
	 */
	public final  ReplaceCardStepSevenActivity   activity;

	public ReplaceCardStepSevenActivity$1(ReplaceCardStepSevenActivity owner) {

			this.activity = owner;
	}

	@Override
	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
		filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
	}

	public static void initJoinPointFactory() {
		Factory factory = new Factory("ReplaceCardStepSevenActivity.java", ReplaceCardStepSevenActivity$1.class);
		// Records onClick(View) of this listener as a method execution, so each join point built
		// later names this handler.
		clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepSevenActivity$1", "android.view.View", "v", "", "void"), 47);
	}

	static {
		initJoinPointFactory();
	}

	public static final void openHomeAndFinishOnClick(ReplaceCardStepSevenActivity$1 listener, View view, JoinPoint joinPoint) {
		// The activity itself is the intent's context, and no intent flags are set, so whether an
		// existing home screen is reused depends on how that screen is declared.
		listener.activity.startActivity(new Intent(listener.activity, HomeActivity.class));
		// Finishing after the start call removes this screen once the home screen has been
		// requested, so back does not return to it.
		listener.activity.finish();
	}

	public static final void filterDuplicateClick(ReplaceCardStepSevenActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// With an interval of 500 ms and a last click at 4000, a tap at 4300 is rejected and one
		// at 4500 is accepted, because the test uses greater-than-or-equal.
		if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
			FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

			try {
				openHomeAndFinishOnClick(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				// If starting the home screen throws, finish is never reached, and the error is
				// only printed.
				e.printStackTrace();
			}
		} else {
			Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}

	}
}
