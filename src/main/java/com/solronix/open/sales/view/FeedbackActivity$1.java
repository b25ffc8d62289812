/*
 * Click handler for the title bar's right text in FeedbackActivity; it opens the user's own
 * feedback page in CommonWebActivity. onClick builds an AspectJ join point and passes it to
 * aroundOnClick. aroundOnClick runs the body only when the shared FilterOnClickEvent interval has
 * passed since the last accepted click. The body takes the activity's application context, its TAG
 * and the localized title, and starts the web activity with a fixed page address.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.view.View;

import com.solronix.open.sales.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FeedbackActivity$1 implements android.view.View.OnClickListener {

    /**
     * Source of the context, TAG and strings used to build the web intent.
     */
    public final FeedbackActivity activity;

    public FeedbackActivity$1(FeedbackActivity activity) {
                this.activity = activity;
            }

    /**
     * Set once in the static initializer and reused for every click.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

     static {
        initStaticPart();
    }

    public static void initStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("FeedbackActivity.java", FeedbackActivity$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FeedbackActivity$1", "android.view.View", "v", "", "void"), 66);
    }

    @Override
    public void onClick(View v) {
        // The join point carries this listener and the clicked view.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickStaticPart, this, this, v);
        com.solronix.open.sales.view.FeedbackActivity$1.aroundOnClick(this, v, joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    /**
     * The intent uses the activity's mAppContext rather than the activity itself. The activity's
     * TAG, which includes its creation time, is passed along as the caller tag.
     */
    public static final void openMyFeedback_aroundBody0(FeedbackActivity$1 listener, View v, JoinPoint joinPoint) {
        listener.activity
                .startActivity(CommonWebActivity.createIntent(
                        listener.activity.mAppContext,
                        listener.activity.TAG,
                        listener.activity.getString(R.string.my_feedback),
                        "https://app.example:3443/kmweb/2020010700/pages/views/ext/myopinion.html",
                        true
                ));
    }

    public static final void aroundOnClick(FeedbackActivity$1 listener, View view, JoinPoint joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint p) {
        // Throttle check against the static last-click time shared with the other listeners, so
        // rapid taps open the page only once.
        if (SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime() >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
            // The timestamp is saved before startActivity, so a failed launch still blocks repeats
            // within the interval.
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                openMyFeedback_aroundBody0(listener, view, p);
            } catch (Throwable e) {
                // Launch failures, such as an intent that cannot be resolved, are printed and
                // swallowed.
                e.printStackTrace();
            }
        } else {
            // Filtered clicks are only logged.
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
