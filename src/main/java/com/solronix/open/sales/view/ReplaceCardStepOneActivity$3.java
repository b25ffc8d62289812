/*
 * Title-bar listener that opens the device manager screen when the device is not connected. It
 * applies the same shared debounce as the connected-state listener. Each click is turned into an
 * AspectJ join point from the static part prepared at class load. filterDuplicateClick compares
 * the time since the last accepted click, stored in FilterOnClickEvent, with its click interval.
 * Only a click that passes runs openDeviceManagerOnClick; a rejected click just logs a warning.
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

public class ReplaceCardStepOneActivity$3 implements View.OnClickListener {
	/**
	 * Assigned once when the class loads; until then, join points built from it would carry no
	 * method signature.
	 */
	public static JoinPoint.StaticPart clickStaticPart = null;
	public final  ReplaceCardStepOneActivity   activity;

	public ReplaceCardStepOneActivity$3(ReplaceCardStepOneActivity owner) {

			this.activity = owner;
	}

	@Override
	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
		filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
	}

	public static void initJoinPointFactory() {
		Factory factory = new Factory("ReplaceCardStepOneActivity.java", ReplaceCardStepOneActivity$3.class);
		// Identifies this listener's onClick(View) as the method execution this join point stands
		// for.
		clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepOneActivity$3", "android.view.View", "v", "", "void"), 98);
	}

	static {
		initJoinPointFactory();
	}

	public static final void openDeviceManagerOnClick(ReplaceCardStepOneActivity$3 listener, View view, JoinPoint joinPoint) {
		// Uses an explicit intent on the owner's mAppContext, so the target screen does not depend
		// on any intent filter.
		listener.activity.startActivity(new Intent(listener.activity.mAppContext, DeviceManagerActivity.class));
	}

	public static final void filterDuplicateClick(ReplaceCardStepOneActivity$3 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// The last-click time is static and shared, so a recent tap on any other listener that
		// uses it can also block this one.
		if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
			// The time is read a second time here, so the stored value can be slightly later than
			// the one just compared.
			FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

			try {
				openDeviceManagerOnClick(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				// Errors are printed and dropped, and the stored time is not rolled back.
				e.printStackTrace();
			}
		} else {
			Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}

	}
}
