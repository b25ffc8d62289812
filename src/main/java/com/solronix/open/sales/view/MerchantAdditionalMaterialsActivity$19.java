/*
 * Confirming a signature passes the duplicate-click check, then reads the drawing from the
 * SignatureView inside the screen's signature dialog. onClick builds a join point from the static
 * part made at class load. The advice checks the shared last click time and then calls
 * confirmSignature_aroundBody0 to do the work. The dialog, the signature image view and the
 * presenter all belong to the held activity, so this listener only moves the bitmap between them.
 */
package com.solronix.open.sales.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the signature dialog. Without a drawn signature it only says so; otherwise the
 * signature is shown and sent to be stamped and uploaded as photo type 3, whose result sets the
 * image's progress.
 */
public class MerchantAdditionalMaterialsActivity$19 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final MerchantAdditionalMaterialsActivity activity;

    static {
        ajc$preClinit();
    }

    public MerchantAdditionalMaterialsActivity$19(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$19.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$19", "android.view.View", "v", "", "void"), 981);
    }

    public static final void confirmSignature_aroundBody0(final MerchantAdditionalMaterialsActivity$19 listener, View v, JoinPoint joinPoint) {
        MerchantAdditionalMaterialsActivity activity = listener.activity;
        SignatureView signatureView = (SignatureView) activity.mDialogSignature.findViewById(R.id.signatureView_dialog_signature);
        // An untouched view means nothing was drawn. Returning here leaves the dialog open for the
        // user to sign. The click time is already stamped, so a retry must wait out the interval.
        if (!signatureView.getTouched()) {
            activity.showToast(R.string.you_have_not_written_your_signature_yet);
            return;
        }
        // A single bitmap is read once and used for both the preview and the upload, so the image
        // shown is the image sent.
        Bitmap bitmap = signatureView.getBitmap();
        activity.mSignatureImageView.setImageBitmap(bitmap);
        // Resetting to 0 clears the progress left by any earlier signature before the new upload
        // starts.
        activity.mSignatureImageView.setProgress(0);
        activity.mDialogSignature.dismiss();
        activity.mPresenter.watermarkPhoto(false, 3, bitmap);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(MerchantAdditionalMaterialsActivity$19 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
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
