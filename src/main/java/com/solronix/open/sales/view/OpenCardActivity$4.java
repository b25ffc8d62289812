/*
 * Sends a click on the step 7 left title text, which carries the back drawable there, to
 * showGiveUpDialog unless the click comes too soon after the last accepted one. onClick packages
 * the view into a join point and calls the advice method. That method compares
 * SystemClock.elapsedRealtime against the stored last-click time and either runs the body or logs
 * a warning.
 */
package com.solronix.open.sales.view;

public class OpenCardActivity$4 implements android.view.View.OnClickListener{
    public final OpenCardActivity activity;
    public OpenCardActivity$4(OpenCardActivity basicMvpActivity) {
        activity = basicMvpActivity;
    }


	public static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

	public static void ajc$preClinit() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("OpenCardActivity.java",
				com.solronix.open.sales.view.OpenCardActivity$4.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$4", "android.view.View", "v", "", "void"), 234);
	}

	@Override
    public void onClick(android.view.View v) {
		org.aspectj.lang.JoinPoint joinPoint$ = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, v);
		onTitleGiveUpClick_aroundBody1$advice(this, v, joinPoint$, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf()
				, (org.aspectj.lang.ProceedingJoinPoint) joinPoint$);
    }

	public static final void onTitleGiveUpClick_aroundBody0(OpenCardActivity$4 openCardActivity$4, android.view.View v, org.aspectj.lang.JoinPoint ajc$this$point) {
		openCardActivity$4.activity.showGiveUpDialog();
	}

	public static final void onTitleGiveUpClick_aroundBody1$advice(OpenCardActivity$4 openCardActivity$4, android.view.View v,
			org.aspectj.lang.JoinPoint ajc$this$point, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
		// elapsedRealtime counts from boot and includes deep sleep, so wall-clock changes cannot
		// open or close this gate. The difference only has to reach the interval, so an exact
		// match already passes.
		if((android.os.SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime()) >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
			com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(android.os.SystemClock.elapsedRealtime());
			try {
				onTitleGiveUpClick_aroundBody0(openCardActivity$4, v, proceedingJoinPoint);
			} catch(java.lang.Throwable throwable) {
				// Printing here keeps a failure inside showGiveUpDialog from propagating out of
				// onClick.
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
