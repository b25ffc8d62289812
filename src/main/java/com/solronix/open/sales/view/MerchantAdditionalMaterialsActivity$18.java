/*
 * Click listener that closes the signature dialog and unchecks the agreement box when the
 * signature has not been stored. onClick builds a join point from the static part made at class
 * load and sends it through filterClick. filterClick drops clicks inside the interval tracked by
 * FilterOnClickEvent and otherwise runs dismissSignatureDialog.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantAdditionalMaterialsActivity$18 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint(){
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity$18.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity$18", "android.view.View", "v", "", "void"), 861);
    }

    public final MerchantAdditionalMaterialsActivity activity;

    public MerchantAdditionalMaterialsActivity$18(MerchantAdditionalMaterialsActivity activity) {
        this.activity = activity;
    }

    public static final void dismissSignatureDialog(MerchantAdditionalMaterialsActivity$18 $this, View view, JoinPoint joinPoint){
        $this.activity.mDialogSignature.dismiss();
        // Progress 4 is what the activity's onPhotoUploaded sets on the signature slot after a
        // non-empty id for type 3. Any other value means no signature was recorded, so the
        // agreement box is cleared.
        if ($this.activity.mSignatureImageView.getProgress() != 4) {
            // Unchecking fires the activity's onCheckedChanged, which reruns checkCanUpload and so
            // disables the submit button.
            $this.activity.mCheckBox.setChecked(false);
        }
    }


    // Runs the click only when the filter interval since the last accepted click has passed.
    public static final  void filterClick(MerchantAdditionalMaterialsActivity$18 $this, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint2){

        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else { FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissSignatureDialog($this, view, joinPoint2);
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
