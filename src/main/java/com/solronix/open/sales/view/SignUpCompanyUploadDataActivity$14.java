/*
 * Handles the confirm button of the signature dialog behind a duplicate-click filter. onClick
 * builds a join point from ajc$tjp_0, and onClick_aroundBody1$advice runs
 * confirmSignature_aroundBody0 only once the filter interval has passed. The body takes the drawn
 * signature from the dialog, puts it in mProportionImageViewSignature and starts the upload
 * through the activity's presenter.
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
 * signature is shown and uploaded as photo type 3, whose result sets the image's progress.
 */
public class SignUpCompanyUploadDataActivity$14 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final SignUpCompanyUploadDataActivity this$0;

    static {
        // Sets ajc$tjp_0 at class load, before any onClick needs it.
        ajc$preClinit();
    }

    public SignUpCompanyUploadDataActivity$14(SignUpCompanyUploadDataActivity activity) {
        this.this$0 = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$14.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$14", "android.view.View", "v", "", "void"), 378);
    }

    public static final void confirmSignature_aroundBody0(final SignUpCompanyUploadDataActivity$14 listener, View v, JoinPoint joinPoint) {
        SignUpCompanyUploadDataActivity activity = listener.this$0;
        // Looked up through the dialog on each click, since the signature view belongs to the
        // dialog's layout.
        SignatureView signatureView = ButterKnife.findById(activity.mDialogSignature, R.id.signatureView_dialog_signature);
        // An untouched pad only shows a toast, and the dialog stays open for signing.
        if (!signatureView.getTouched()) {
            activity.showToast(R.string.you_have_not_written_your_signature_yet);
            return;
        }
        Bitmap bitmap = signatureView.getBitmap();
        activity.mProportionImageViewSignature.setImageBitmap(bitmap);
        // With progress reset to 0, the cancel listener will uncheck the agreement box until the
        // upload result raises it to 4.
        activity.mProportionImageViewSignature.setProgress(0f);
        // The dialog is closed through the activity's own helper, the same one the cancel button
        // uses.
        activity.dismissSignatureDialog();
        activity.mPresenter.uploadPhoto(3, bitmap);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(SignUpCompanyUploadDataActivity$14 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The accepted time is stored before the body runs. A tap inside the interval is only
        // logged, and any exception from the body is printed.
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
