/*
 * onClick builds a join point and passes it to the filtering method, which compares now with the
 * last click time that FilterOnClickEvent holds for all filtered buttons. Only an accepted click
 * reaches the body. The body reads the signature view from the dialog and writes it to the
 * presenter's photo file. Only after that write does it have the presenter load the file into the
 * image and enable submit. A failure ends the body early with a toast and leaves the dialog open.
 */
package com.solronix.open.sales.view;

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

import java.io.IOException;

/**
 * Confirm button of the signature dialog. Without a drawn signature it only says so; otherwise the
 * signature is saved to the presenter's photo file, which the presenter loads into the signature
 * image, and submit is enabled.
 */
public class ApplyForSellCardActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final ApplyForSellCardActivity activity;

    static {
        ajc$preClinit();
    }

    public ApplyForSellCardActivity$4(ApplyForSellCardActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("ApplyForSellCardActivity.java", ApplyForSellCardActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ApplyForSellCardActivity$4", "android.view.View", "v", "", "void"), 182);
    }

    public static final void confirmSignature_aroundBody0(final ApplyForSellCardActivity$4 listener, View v, JoinPoint joinPoint) {
        ApplyForSellCardActivity activity = listener.activity;
        SignatureView signatureView = ButterKnife.findById(activity.mDialogSignature, R.id.signatureView_dialog_signature);
        // An untouched pad stops here with the dialog still open and submit unchanged, so the user
        // can draw and confirm again.
        if (!signatureView.getTouched()) {
            activity.showToast(R.string.you_have_not_written_your_signature_yet);
            return;
        }
        try {
            // The file must be written before loadImage below, which reads the same photo file. On
            // an IOException the dialog stays open and submit stays as it was.
            signatureView.saveToFile(activity.mPresenter.getPhotoFile().getAbsolutePath());
        } catch (IOException e) {
            activity.showToast(R.string.save_signature_file_fail);
            return;
        }
        activity.mDialogSignature.dismiss();
        activity.mPresenter.loadImage(activity.mPiv);
        // Submit is enabled only on this path, after a signature has been saved.
        activity.mButtonSubmit.setEnabled(true);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(ApplyForSellCardActivity$4 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stored before the body runs, so a rejected or failed confirm still blocks another
            // tap for the whole interval.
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
