/*
 * Turns the supplement screen from its read-only approved state back into an editable form when
 * the title bar's right control is clicked. It uses the same duplicate-click filter as the back
 * listener. The static initializer builds the onClick StaticPart once. Each onClick creates a
 * JoinPoint and calls onClickFiltered, which runs onClickBody only when enough time has passed
 * since the last accepted click recorded on FilterOnClickEvent. onClickBody writes straight to the
 * activity's public view fields, undoing what setInfo does for an approved record.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalInfoSupplementActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final PersonalInfoSupplementActivity activity;

    static {
        initStaticParts();
    }

    public PersonalInfoSupplementActivity$2(PersonalInfoSupplementActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory = new Factory("PersonalInfoSupplementActivity.java", PersonalInfoSupplementActivity$2.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PersonalInfoSupplementActivity$2", "android.view.View", "v", "", "void"), 147);
    }

    /**
     * Reverses the isSuccess == 1 branch of setInfo step by step. The texts that setInfo filled in
     * are kept; only editability, photos, arrows and the submit button change.
     */
    public static final void onClickBody(PersonalInfoSupplementActivity$2 listener, View view, JoinPoint joinPoint) {
        listener.activity.mButtonSubmit.setVisibility(View.VISIBLE);
        listener.activity.mEditTextStoreName.setFocusable(true);
        listener.activity.mEditTextDetailAddress.setFocusable(true);
        // setFocusable(false) in setInfo also clears focus-in-touch-mode. Without these two calls
        // the fields could not be focused by touch, and requestFocus below would have no effect in
        // touch mode.
        listener.activity.mEditTextStoreName.setFocusableInTouchMode(true);
        listener.activity.mEditTextDetailAddress.setFocusableInTouchMode(true);
        listener.activity.mEditTextStoreName.requestFocus();
        listener.activity.mTextViewAddress.setClickable(true);
        listener.activity.mTextViewSellCity.setClickable(true);
        listener.activity.mImageViewOutsidePhoto.setClickable(true);
        listener.activity.mImageViewInsidePhoto.setClickable(true);
        listener.activity.mImageViewBossPhoto.setClickable(true);
        // 重设照片
        listener.activity.mImageViewOutsidePhoto.setImageResource(R.drawable.icon_add_picture);
        listener.activity.mImageViewInsidePhoto.setImageResource(R.drawable.icon_add_picture);
        listener.activity.mImageViewBossPhoto.setImageResource(R.drawable.icon_add_picture);
        // 重设箭头
        listener.activity.mTextViewAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yyz_ic_arrow_each, 0);
        listener.activity.mTextViewSellCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yyz_ic_arrow_each, 0);
        // 恢复原样
    }

    // Runs the click body only if the previous click is older than the filter interval
    public static final void onClickFiltered(PersonalInfoSupplementActivity$2 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a body that throws still starts a new
            // interval. The exception is printed and not passed on to the caller.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
