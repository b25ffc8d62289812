/*
 * Runs the signature dialog's confirm click through a click-interval filter before doing the work.
 * onClick builds a join point from the static part set up at class load and passes it to
 * onClick_aroundBody1$advice. That method checks and updates the last click time held by
 * FilterOnClickEvent, and only then calls confirmSignature_aroundBody0. The confirm step works on
 * the activity's dialog, presenter and views, and the presenter reports back through a subscriber.
 * Any throwable from the confirm step is printed, not rethrown.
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
import rx.Subscriber;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.IOException;

/**
 * Confirm button of the signature dialog. Without a drawn signature it only says so; otherwise the
 * signature is saved to the presenter's sign file, read back, shown, and submit is enabled.
 */
public class UserSignActivity$3 implements View.OnClickListener {
    /**
     * Describes the execution of onClick. ajc$preClinit fills it at class load, and onClick needs
     * it set to build each join point.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * The activity whose dialog, presenter, image view and submit button every click works on.
     */
    public final UserSignActivity activity;

    static {
        ajc$preClinit();
    }

    public UserSignActivity$3(UserSignActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("UserSignActivity.java", UserSignActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.UserSignActivity$3", "android.view.View", "v", "", "void"), 132);
    }

    public static final void confirmSignature_aroundBody0(final UserSignActivity$3 listener, View v, JoinPoint joinPoint) {
        final UserSignActivity activity = listener.activity;
        SignatureView signatureView = ButterKnife.findById(activity.mDialogSignature, R.id.signatureView_dialog_signature);
        // With nothing drawn, the dialog stays open and no file is written.
        if (!signatureView.getTouched()) {
            activity.showToast(R.string.you_have_not_written_your_signature_yet);
            return;
        }
        try {
            // The file is written before the dialog closes, so a failed write leaves the dialog
            // open for another try.
            signatureView.saveToFile(activity.mPresenter.getSignFile().getAbsolutePath());
        } catch (IOException e) {
            activity.showToast(R.string.save_signature_file_fail);
            return;
        }
        activity.mDialogSignature.dismiss();
        activity.mPresenter.saveSignature(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure only shows a toast; the image and the submit button keep their state.
                activity.showToast(R.string.save_signature_file_fail);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // Null when storage permission was refused.
                if (bitmap == null) {
                    activity.showToast(R.string.save_signature_file_fail);
                    return;
                }
                activity.mProportionImageView.setImageBitmap(bitmap);
                activity.mProportionImageView.setVisibility(View.VISIBLE);
                activity.mButtonSubmit.setEnabled(true);
            }
        });
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(UserSignActivity$3 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Example: if the interval were 500 ms and the last accepted click at 1000, a click at
        // 1400 is dropped and one at 1500 runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the work runs, so taps during a slow save are filtered
            // too. Dropped clicks leave the stamp alone, so the window counts from the last
            // accepted click.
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
        // Hands the same join point over as both the plain and the proceeding join point.
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
