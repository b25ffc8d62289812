/*
 * Back-button listener for the card replacement screen that closes its owning activity, but only
 * if enough time has passed since the last accepted click. onClick wraps the click in an AspectJ
 * join point built from a static part prepared when the class loads, and hands it to
 * filterDuplicateClick. filterDuplicateClick reads and updates the last-click time kept statically
 * in FilterOnClickEvent, so every listener that uses that timer shares one debounce window.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepOneActivity$1 implements View.OnClickListener {
	/**
	 * Stays null until the static initializer calls initJoinPointFactory, so onClick depends on
	 * class loading having filled it first.
	 */
	public static JoinPoint.StaticPart clickStaticPart = null;
	/**
	 * The screen that a click closes.
	 */
	public final  ReplaceCardStepOneActivity   activity;

	public ReplaceCardStepOneActivity$1(ReplaceCardStepOneActivity owner) {

			this.activity = owner;
	}

	@Override
	public void onClick(View view) {
		// This listener is both the this and the target object of the join point, and the clicked
		// view is its single argument.
		JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
		filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
	}

	public static void initJoinPointFactory() {
		Factory factory = new Factory("ReplaceCardStepOneActivity.java", ReplaceCardStepOneActivity$1.class);
		// Describes onClick(View) as a method execution, so join points built from it point at
		// this listener's handler.
		clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepOneActivity$1", "android.view.View", "v", "", "void"), 67);
	}

	static {
		initJoinPointFactory();
	}

	public static final void finishActivityOnClick(ReplaceCardStepOneActivity$1 listener, View view, JoinPoint joinPoint) {
		listener.activity.finish();
	}

	public static final void filterDuplicateClick(ReplaceCardStepOneActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// Uses elapsed realtime, which a wall-clock change cannot move. With an interval of 500 ms
		// and a last click at 10000, a tap at 10300 gives 300 and is dropped, while a tap at 10600
		// gives 600 and passes.
		if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
			FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

			try {
				finishActivityOnClick(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}

	}
}
