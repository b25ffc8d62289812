/*
 * Back-button listener for the card-replacement liveness screen: it closes the activity only when
 * the click-interval check held by FilterOnClickEvent allows it. onClick wraps the click in a join
 * point built from the static part prepared at class load. onClickAdvice compares elapsed time
 * with the shared last-click time and then calls onClickBody to finish the activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardMegLiveActivity$1 implements View.OnClickListener {
	/**
	 * Filled in by the static initializer when the class loads, so it is already set whenever
	 * onClick passes it to Factory.makeJP.
	 */
	public static JoinPoint.StaticPart ajc$tjp_0 = null;
	public final ReplaceCardMegLiveActivity this$0;

	static {
		buildStaticPart();
	}

	public ReplaceCardMegLiveActivity$1(ReplaceCardMegLiveActivity activity) {
		this$0 = activity;
	}

	public static void buildStaticPart() {
		Factory factory = new Factory("ReplaceCardMegLiveActivity.java", ReplaceCardMegLiveActivity$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardMegLiveActivity$1", "android.view.View", "view", "", "void"), 100);
	}

	// Original click body: closes the screen
	public static final void onClickBody(ReplaceCardMegLiveActivity$1 listener, View view, JoinPoint joinPoint) {
		listener.this$0.finish();
	}

	// Runs the click body only when the minimum interval since the last click has passed
	public static final void onClickAdvice(ReplaceCardMegLiveActivity$1 listener, View view, JoinPoint joinPoint,
			FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// The last-click time is static in FilterOnClickEvent, so taps on other listeners sharing
		// it also count. With a 500 ms interval, a tap 100 ms after an accepted one is filtered.
		if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
			// Recorded before running the body, so the interval counts from this click even if
			// finishing throws.
			FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
			try {
				onClickBody(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				// The body's exception is only printed, so a failing back tap leaves the screen
				// open without crashing.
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
