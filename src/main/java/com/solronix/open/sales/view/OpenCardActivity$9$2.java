/*
 * Starts DeviceManagerActivity when its view is clicked, through the same repeat-click filter as
 * the other OpenCardActivity listeners. It keeps a reference to the OpenCardActivity$9 that
 * created it. onClick packs the view and this listener into a join point. The advice method then
 * either runs the body or, when the click is too close to the previous accepted one, only logs a
 * warning.
 */
package com.solronix.open.sales.view;

import android.content.Intent;

public class OpenCardActivity$9$2 implements android.view.View.OnClickListener {
    public final OpenCardActivity$9 this$1;

    public OpenCardActivity$9$2(OpenCardActivity$9 openCardActivity9) {
        super();
        this$1 = openCardActivity9;
    }

	public static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

	public static void ajc$preClinit() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("OpenCardActivity.java",
				com.solronix.open.sales.view.OpenCardActivity$9$2.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$9$2", "android.view.View", "v", "", "void"), 443);
	}

	@Override
    public void onClick(android.view.View v) {
		org.aspectj.lang.JoinPoint joinPoint$ = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, v);
		openDeviceManager_aroundBody1$advice(this, v, joinPoint$, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf()
				, (org.aspectj.lang.ProceedingJoinPoint) joinPoint$);
    }

	public static final void openDeviceManager_aroundBody0(OpenCardActivity$9$2 openCardActivity9$2, android.view.View v, org.aspectj.lang.JoinPoint ajc$this$point) {
		// The activity is found through this$1.this$0, so it stays reachable for as long as this
		// listener is held. The Intent is built on mAppContext but launched from the activity.
		OpenCardActivity activity = openCardActivity9$2.this$1.this$0;
		activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
	}

	public static final void openDeviceManager_aroundBody1$advice(OpenCardActivity$9$2 openCardActivity9$2, android.view.View v,
			org.aspectj.lang.JoinPoint ajc$this$point, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
		// Clicks exactly one interval apart still pass, because the comparison uses >=.
		if((android.os.SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime()) >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
			com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(android.os.SystemClock.elapsedRealtime());
			try {
				openDeviceManager_aroundBody0(openCardActivity9$2, v, proceedingJoinPoint);
			} catch(java.lang.Throwable throwable) {
				throwable.printStackTrace();
			}
		} else {
			android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}
	}

	static {
		ajc$preClinit();
	}

}
