/*
 * Closes the activity when its view is clicked, passing the click through AspectJ around advice
 * that drops repeat clicks. onClick builds a join point from the static part prepared at class
 * load and hands it to the advice method. That method checks the time since the last accepted
 * click and only then calls the body, which finishes the held OpenCardActivity. onStep attaches
 * this listener to the back text shown in step 0.
 */
package com.solronix.open.sales.view;

public class OpenCardActivity$1 implements android.view.View.OnClickListener {
    public final OpenCardActivity activity;


	
    public OpenCardActivity$1(OpenCardActivity openCardActivity) {
        activity = openCardActivity;
    }

	/**
	 * This field's null initializer must stay above the static block, because static initializers
	 * run in textual order and would otherwise overwrite the block's value with null.
	 */
	public static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

	public static void ajc$preClinit() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("OpenCardActivity.java",
				com.solronix.open.sales.view.OpenCardActivity$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$1", "android.view.View", "v", "", "void"), 180);
	}

	@Override
    public void onClick(android.view.View v) {
		org.aspectj.lang.JoinPoint joinPoint$ = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, v);
		onCloseClick_aroundBody1$advice(this, v, joinPoint$, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf()
				, (org.aspectj.lang.ProceedingJoinPoint) joinPoint$);
    }

	public static final void onCloseClick_aroundBody0(OpenCardActivity$1 openCardActivity$1, android.view.View v, org.aspectj.lang.JoinPoint ajc$this$point) {
		openCardActivity$1.activity.finish();
	}

	public static final void onCloseClick_aroundBody1$advice(OpenCardActivity$1 openCardActivity$1, android.view.View v,
			org.aspectj.lang.JoinPoint ajc$this$point, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
		// A click is accepted only when at least the click interval has passed; e.g. with an
		// interval of 500 ms, a click 300 ms after the last accepted one is logged and dropped.
		if((android.os.SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime()) >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
			com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(android.os.SystemClock.elapsedRealtime());
			try {
				onCloseClick_aroundBody0(openCardActivity$1, v, proceedingJoinPoint);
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
