/*
 * Save handler for the signature dialog. After the shared FilterOnClickEvent time check,
 * saveSignature writes the drawn signature to the presenter's license-photo file, closes the
 * dialog and asks the presenter to compress that file. The $8$1 callback then shows and uploads
 * the result. An untouched pad or a failed write ends the flow early with a toast.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import java.io.File;
import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpUploadDataStepTwoPersonalFragment$8 implements View.OnClickListener {


    public static final JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("SignUpUploadDataStepTwoPersonalFragment.java", SignUpUploadDataStepTwoPersonalFragment$8.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.SignUpUploadDataStepTwoPersonalFragment$8", "android.view.View", "v", "", "void"), 421);
    }

    public final SignUpUploadDataStepTwoPersonalFragment fragment;


    public SignUpUploadDataStepTwoPersonalFragment$8(SignUpUploadDataStepTwoPersonalFragment o) {
        fragment = o;
    }

    @Override
    public void onClick(final View v) {
        final JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        debounceClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Drops clicks that follow the previous one faster than the allowed interval
    public static final void debounceClick(SignUpUploadDataStepTwoPersonalFragment$8 own, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint pjp) {
        // The last-click time is shared with the clear and cancel buttons, so a save tapped within
        // the interval after either of them is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                saveSignature(own, v, pjp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void saveSignature(SignUpUploadDataStepTwoPersonalFragment$8 own, final View v,JoinPoint joinPoint) {
        // The dialog is created lazily; nothing happens while it is still null.
        if (own.fragment.mDialogSignature != null) {
            SignatureView signatureView = ButterKnife.findById(own.fragment.mDialogSignature, R.id.signatureView_dialog_signature);
            // When getTouched is false nothing is saved; the dialog stays open and a hint toast is
            // shown.
            if (signatureView.getTouched()) {
                try {
                    // Written before dismissing, so a failed write can still reset the pad.
                    signatureView.saveToFile(own.fragment.mPresenter.getLicensePhotoFile().getAbsolutePath());
                } catch (IOException e) {
                    signatureView.clear();
                    own.fragment.showToast(R.string.save_signature_file_fail);
                    own.fragment.mDialogSignature.dismiss();
                    return;
                }
                // Dismissed before compression starts, so the callback updates the preview after
                // the dialog is gone.
                own.fragment.mDialogSignature.dismiss();
                final File file = own.fragment.mPresenter.getLicensePhotoFile();
                // The callback gets this listener, to reach its fragment, and the file, which it
                // deletes once compression reports back.
                own.fragment.mPresenter.compressPhotoFile(file, new SignUpUploadDataStepTwoPersonalFragment$8$1(own,file));
            } else {
                own.fragment.showToast(R.string.you_have_not_written_your_signature_yet);
            }
        }
    }

}
