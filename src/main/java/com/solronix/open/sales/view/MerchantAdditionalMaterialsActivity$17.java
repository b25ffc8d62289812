/*
 * Click listener that wipes the drawing in the activity's signature dialog, behind the same
 * duplicate-click filter as the other listeners. Class loading builds the join-point static part
 * once. onClick wraps each click in a join point and passes it to filterClick, which reads and
 * updates the click timestamp kept in FilterOnClickEvent before calling clearSignature. That
 * timestamp is read and written through static methods, so an accepted click on any listener using
 * it also holds this one off for the interval.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantAdditionalMaterialsActivity$17 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint(){
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$17.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$17", "android.view.View", "v", "", "void"), 852);
    }

    public final MerchantAdditionalMaterialsActivity activity;

    public MerchantAdditionalMaterialsActivity$17(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static final void clearSignature(MerchantAdditionalMaterialsActivity$17 $this, View view, JoinPoint joinPoint){
        // Nothing happens until the dialog exists; the activity's showSignatureDialog creates it
        // on first use.
        if ($this.activity.mDialogSignature != null) {
            // The view is looked up inside the dialog, not in the activity layout.
            SignatureView signatureView = (SignatureView)$this.activity.mDialogSignature.findViewById(R.id.signatureView_dialog_signature);
            signatureView.clear();
        }
    }


    // Runs the click only when the filter interval since the last accepted click has passed.
    public static final  void filterClick(MerchantAdditionalMaterialsActivity$17 $this, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint2){

        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else { FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                // Any Throwable from the clear is printed and swallowed, so onClick returns
                // normally.
                clearSignature($this, view, joinPoint2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint onClickJointPoint = Factory.makeJP(clickJoinPoint, this, this, v);

        filterClick(this, v, onClickJointPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) onClickJointPoint);
    }
}
