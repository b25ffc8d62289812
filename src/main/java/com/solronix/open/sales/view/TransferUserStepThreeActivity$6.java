/*
 * Handles the confirm button of the signature dialog behind a duplicate-click filter. onClick
 * builds a join point from ajc$tjp_0, and onClick_aroundBody1$advice calls
 * confirmSignature_aroundBody0 only when the filter interval has passed since the last accepted
 * click. The body reads the signature from the dialog, stores it on the activity, shows it and
 * starts the upload with the activity's phone number.
 */
package com.solronix.open.sales.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the signature dialog. Without a drawn signature it only says so; otherwise the
 * signature view is kept for clearUi, the signature is shown and uploaded as photo type 4, whose
 * result sets the image's progress.
 */
public class TransferUserStepThreeActivity$6 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final TransferUserStepThreeActivity activity;

    static {
        // Runs at class load, so ajc$tjp_0 is set before the first click.
        ajc$preClinit();
    }

    public TransferUserStepThreeActivity$6(TransferUserStepThreeActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$6", "android.view.View", "v", "", "void"), 512);
    }

    public static final void confirmSignature_aroundBody0(final TransferUserStepThreeActivity$6 listener, View v, JoinPoint joinPoint) {
        TransferUserStepThreeActivity activity = listener.activity;
        // Found through the dialog, whose layout holds the signature view.
        SignatureView signatureView = ButterKnife.findById(activity.mDialogSignature, R.id.signatureView_dialog_signature);
        // Without a touched pad the method returns before anything changes, so the dialog stays
        // open and mSignatureView keeps its earlier value.
        if (!signatureView.getTouched()) {
            activity.showToast(R.string.you_have_not_written_your_signature_yet);
            return;
        }
        activity.mSignatureView = signatureView;
        Bitmap bitmap = signatureView.getBitmap();
        activity.mImageViewSignature.setImageBitmap(bitmap);
        // Progress is reset to 0 for the new bitmap before the dialog closes.
        activity.mImageViewSignature.setProgress(0f);
        activity.mImageViewSignature.setVisibility(View.VISIBLE);
        activity.mDialogSignature.dismiss();
        // The photo type is sent as the string "4", together with the number getPhoneNum returns
        // at click time.
        activity.mPresenter.uploadPhoto(activity.getPhoneNum(), "4", bitmap);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(TransferUserStepThreeActivity$6 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The time is saved before the body runs. Taps inside the interval are dropped with a
        // warning, and a throwing body is printed, not rethrown.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                confirmSignature_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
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
