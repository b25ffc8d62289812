/*
 * Ends the card opening flow from the left main-page text shown in step 8 of onStep, guarded by
 * the repeat-click filter. onClick builds a join point from the static part created at class load.
 * The advice method runs the body only when enough time has passed. The body calls
 * onOpenCardFinished, which resets the presenter, starts HomeActivity and closes this screen.
 */
package com.solronix.open.sales.view;

public class OpenCardActivity$5 implements android.view.View.OnClickListener{
    public final OpenCardActivity activity;
    public OpenCardActivity$5(OpenCardActivity basicMvpActivity) {
        activity = basicMvpActivity;
    }


	public static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

	public static void ajc$preClinit() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("OpenCardActivity.java",
				com.solronix.open.sales.view.OpenCardActivity$5.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$5", "android.view.View", "v", "", "void"), 254);
	}

	@Override
    public void onClick(android.view.View v) {
		org.aspectj.lang.JoinPoint joinPoint$ = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, v);
		onFinishClick_aroundBody1$advice(this, v, joinPoint$, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf()
				, (org.aspectj.lang.ProceedingJoinPoint) joinPoint$);
    }

	public static final void onFinishClick_aroundBody0(OpenCardActivity$5 openCardActivity$5, android.view.View v, org.aspectj.lang.JoinPoint ajc$this$point) {
		openCardActivity$5.activity.onOpenCardFinished();
	}

	public static final void onFinishClick_aroundBody1$advice(OpenCardActivity$5 openCardActivity$5, android.view.View v,
			org.aspectj.lang.JoinPoint ajc$this$point, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
		// Example: with a stored time of 10,000 ms and an interval of 1,000 ms, a click at 10,800
		// ms is rejected with a warning (800 < 1,000). A click at 11,000 ms passes and becomes the
		// new stored time.
		if((android.os.SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime()) >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
			com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(android.os.SystemClock.elapsedRealtime());
			try {
				onFinishClick_aroundBody0(openCardActivity$5, v, proceedingJoinPoint);
			} catch(java.lang.Throwable throwable) {
				throwable.printStackTrace();
			}
		} else {
			android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
		}
	}

	static {
		// This runs when the class loads, so ajc$tjp_0 is set before any instance can receive a
		// click.
		ajc$preClinit();
	}

}
