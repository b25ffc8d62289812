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
 * Confirms the drawing in the signature dialog: the signature is handed to the presenter for the
 * purchase, shown on the merchant form, and the dialog closes. Without a drawing only a hint is
 * shown. Clicks pass through the same FilterOnClickEvent throttle.
 */
public class ConfirmSignatureClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart = null;
    public final BuyPackageActivity activity;

    static {
        initStaticPart();
    }

    public ConfirmSignatureClickListener(BuyPackageActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("BuyPackageActivity.java", ConfirmSignatureClickListener.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$4", "android.view.View", "v", "", "void"), 481);
    }

    public static final void onClickBody(ConfirmSignatureClickListener listener, View v, JoinPoint joinPoint) {
        BuyPackageActivity activity = listener.activity;
        SignatureView signatureView = ButterKnife.findById(activity.mDialogSignature, R.id.signatureView_dialog_signature);
        if (!signatureView.getTouched()) {
            activity.showToast(R.string.you_have_not_written_your_signature_yet);
            return;
        }
        Bitmap bitmap = signatureView.getBitmap();
        activity.mPresenter.uploadPayProof(bitmap);
        activity.mImageViewSign.setImageBitmap(bitmap);
        activity.mDialogSignature.dismiss();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClickFiltered(ConfirmSignatureClickListener listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, joinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        onClickFiltered(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
