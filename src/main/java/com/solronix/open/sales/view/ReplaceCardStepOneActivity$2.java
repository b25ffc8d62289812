/*
 * Title-bar listener that opens the device manager screen from its owning activity when the device
 * is connected, with duplicate taps filtered out. A click becomes an AspectJ join point, built
 * from a static part set when the class loads. filterDuplicateClick then checks that click against
 * the last-click time held statically in FilterOnClickEvent, which is shared with the other
 * listeners that use it. Only when the configured interval has elapsed does it record the new time
 * and start the screen.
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

public class ReplaceCardStepOneActivity$2 implements View.OnClickListener {
	/**
	 * Filled once by the static initializer, and read on every click.
	 */
	public static JoinPoint.StaticPart clickStaticPart = null;
	/**
	 * Screen whose application context starts the device manager.
	 */
	public final  ReplaceCardStepOneActivity   activity;

	public ReplaceCardStepOneActivity$2(ReplaceCardStepOneActivity owner) {

			this.activity = owner;
	}

	@Override
	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
		filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
	}

	public static void initJoinPointFactory() {
		Factory factory = new Factory("ReplaceCardStepOneActivity.java", ReplaceCardStepOneActivity$2.class);
		clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepOneActivity$2", "android.view.View", "v", "", "void"), 90);
	}

	static {
		initJoinPointFactory();
	}

	public static final void openDeviceManagerOnClick(ReplaceCardStepOneActivity$2 listener, View view, JoinPoint joinPoint) {
		// The intent names DeviceManagerActivity explicitly and is built on the owner's
		// mAppContext field, while the launch itself goes through the owning activity.
		listener.activity.startActivity(new Intent(listener.activity.mAppContext, DeviceManagerActivity.class));
	}

	public static final void filterDuplicateClick(ReplaceCardStepOneActivity$2 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// A tap 200 ms after the last accepted one, with an interval of 500 ms, fails this test
		// and only logs a warning, so the screen is not started twice.
		if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
			// The new time is stored before the screen is started, so taps that arrive while the
			// start is running are already filtered.
			FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

			try {
				openDeviceManagerOnClick(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				// A failed start is only printed, so the exception never reaches the view that
				// dispatched the click.
				e.printStackTrace();
			}
		} else {
			Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}

	}
}
