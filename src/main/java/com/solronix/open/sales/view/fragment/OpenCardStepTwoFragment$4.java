/*
 * Handles the signature dialog's apply button: after the shared click throttle, it takes the drawn
 * signature, shows it on the fragment, starts its upload and closes the dialog, or shows a toast
 * if nothing was drawn. The upload result reaches the fragment later through its handler, where
 * onPhotoUploaded or onPhotoNotUploaded with type 3 sets the mPiv progress that checkCanBeUploaded
 * tests.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 应用签名
 */
@SuppressWarnings("ConstantConditions")
public class OpenCardStepTwoFragment$4 implements View.OnClickListener {
    public final OpenCardStepTwoFragment fragment;

    public OpenCardStepTwoFragment$4(OpenCardStepTwoFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut,this, this, v);
        FilterOnClickEvent filterOnClickEvent =   FilterOnClickEvent.aspectOf();
        filterDuplicateClick(this, v, joinPoint,filterOnClickEvent , (ProceedingJoinPoint)
                joinPoint);
    }

    public static final void filterDuplicateClick(OpenCardStepTwoFragment$4 anonymous, View v, JoinPoint joinPoint,
                                                   FilterOnClickEvent filterOnClickEvent,
                                                   ProceedingJoinPoint aspectLinerJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long clickInterval =FilterOnClickEvent.getClickInterval();
        // If the interval were 500 ms, two taps 200 ms apart would start one upload, not two,
        // since the second falls inside the window.
        if (SystemClock.elapsedRealtime() - lastClickTime >= clickInterval) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                applySignature(anonymous, v, aspectLinerJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void applySignature(OpenCardStepTwoFragment$4 anonymous, View v, JoinPoint joinPoint) {
        if (null != anonymous.fragment.mDialogSignature) {
            // Stored on the fragment so clearUi can later clear the same pad.
            anonymous.fragment.mSignatureView = ButterKnife.findById(anonymous.fragment.mDialogSignature, R.id.signatureView_dialog_signature);
            // getTouched gates the upload so an untouched pad is never sent; the else branch only
            // warns.
            if (anonymous.fragment.mSignatureView.getTouched()) {
                // Progress 0 and a disabled next step mark the signature as pending:
                // checkCanBeUploaded needs mPiv progress 4, which only a successful type-3 upload
                // sets, so the button stays off until then.
                anonymous.fragment.mPiv.setProgress(0);
                anonymous.fragment.mButtonNextStep.setEnabled(false);
                anonymous.fragment.mPiv.setVisibility(View.VISIBLE);
                anonymous.fragment.mPiv.setImageBitmap(anonymous.fragment.mSignatureView.getBitmap());
                // Type 3 is the signature in the fragment's upload-result handlers; types 0 to 2
                // are the three photos.
                anonymous.fragment.mPresenter.uploadPhoto(3, anonymous.fragment.mSignatureView.getBitmap());
                anonymous.fragment.mTextViewSignNotice.setVisibility(View.VISIBLE);
                anonymous.fragment.mDialogSignature.dismiss();
            } else {
                anonymous.fragment.showToast(R.string.you_have_not_written_your_signature_yet);

            }
        }
    }

    public static JoinPoint.StaticPart pointcut = null;
    static {
        initPointcut();
    }
    public static void initPointcut() {
        Factory factory = new Factory("OpenCardStepTwoFragment.java",  OpenCardStepTwoFragment$4.class);
        pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.fragment.OpenCardStepTwoFragment$4","android.view.View","v","",
                        "void"), 447);
    }
}
