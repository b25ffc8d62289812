/*
 * Opens the privacy agreement web page from the company form after a shared duplicate-click check.
 * The static block fills ajc$tjp_0 at class load, and onClick builds this tap's join point from
 * it. The advice method runs openPrivacyAgreement_aroundBody0 only when the elapsed-time clock is
 * at least the filter interval past FilterOnClickEvent's last accepted click. The page gets the
 * presenter's tag, the yt_privacy2 title and the app-entry agreement URL.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Privacy agreement link of the company form. It opens the agreement page.
 */
public class MerchantAdditionalMaterialsActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final MerchantAdditionalMaterialsActivity activity;

    static {
        // ajc$tjp_0 stays null until this call, and onClick relies on it being set.
        ajc$preClinit();
    }

    public MerchantAdditionalMaterialsActivity$2(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$2", "android.view.View", "v", "", "void"), 730);
    }

    public static final void openPrivacyAgreement_aroundBody0(final MerchantAdditionalMaterialsActivity$2 listener, View v, JoinPoint joinPoint) {
        MerchantAdditionalMaterialsActivity activity = listener.activity;
        activity.startActivity(CommonWebActivity.createIntent(activity, activity.mPresenter.getTag(),
                activity.getString(R.string.yt_privacy2), Constant.URL.appEntryPrivacyAgreementPageUrl, true));
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(MerchantAdditionalMaterialsActivity$2 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The new time is saved before the page starts. A second tap inside the interval is
            // therefore logged and dropped instead of opening the page twice.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openPrivacyAgreement_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // A failure to start the page is printed and swallowed, leaving the form as it
                // was.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
