/*
 * Clears the drawing in the signature dialog when a click reaches this listener, but only after
 * the shared click filter lets the click through. onClick builds a join point from the static part
 * made at class load and passes it to debounceClick. debounceClick compares the time since the
 * last accepted click with FilterOnClickEvent's interval, stamps the new time, and then calls
 * clearSignature.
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

public class SignUpCompanyUploadDataActivity$12 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$12.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$12", "android.view.View", "v", "", "void"), 326);
    }
    public static final void clearSignature(final SignUpCompanyUploadDataActivity$12 outerClass, final View v, final JoinPoint joinPoint) {
        // The dialog is created lazily in showSignatureDialog, so a null field means there is
        // nothing to clear yet. The SignatureView is looked up by id inside the dialog's own view
        // tree on each click rather than being cached.
        if (outerClass.this$0.mDialogSignature != null) {
            ((SignatureView) ButterKnife.findById(outerClass.this$0.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
        }
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$12 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // The time is stamped before clearing, so a clear that throws still counts as the accepted
        // click for the next interval.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            clearSignature(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // Any failure from the clear is printed and swallowed, so the dialog stays open and
            // the click dispatch never sees it.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$12(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$12.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
