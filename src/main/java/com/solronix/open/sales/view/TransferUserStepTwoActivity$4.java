/*
 * Opens the system image picker from the photo-source dialog and then closes that dialog, with
 * repeat taps filtered. showPickOrCameraImgDialog creates it with the activity, the TAKE request
 * code naming which photo slot was tapped, and the dialog itself. onClick wraps the tap in a join
 * point, onClickFiltered applies the interval check, and pickPhotoFromGallery turns the TAKE code
 * into the matching PICK code so the result lands in the URI branches of the activity's
 * onActivityResult.
 */
package com.solronix.open.sales.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$4 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;
    /**
     * One of the three TAKE request codes; it selects the photo slot, not the request code
     * actually sent.
     */
    public final int requestCode;
    /**
     * The dialog this listener sits in; it is dismissed after the picker is started.
     */
    public final Dialog dialog;

    public TransferUserStepTwoActivity$4(TransferUserStepTwoActivity activity, int requestCode, Dialog dialog) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.dialog = dialog;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void pickPhotoFromGallery(TransferUserStepTwoActivity$4 act, View view, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Example: 258 (back photo) starts the picker with 264, which onActivityResult compresses
        // from the returned URI, saves as type 2 and uploads as "6".
        switch (act.requestCode) {
            case TransferUserStepTwoActivity.REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                act.activity.startActivityForResult(intent, TransferUserStepTwoActivity.REQUEST_CODE_PICK_PHOTO_POSITIVE);
                break;
            case TransferUserStepTwoActivity.REQUEST_CODE_TAKE_BACK_PHOTO:
                act.activity.startActivityForResult(intent, TransferUserStepTwoActivity.REQUEST_CODE_PICK_PHOTO_BACK);
                break;
            case TransferUserStepTwoActivity.REQUEST_CODE_TAKE_HAND_PHOTO:
                act.activity.startActivityForResult(intent, TransferUserStepTwoActivity.REQUEST_CODE_PICK_PHOTO_HOLDING);
                break;
            // An unknown code starts nothing, but the dialog below is still dismissed.
            default:
                break;
        }
        act.dialog.dismiss();
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$4 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        // A dropped tap also leaves the dialog open, since the dismiss only happens inside the
        // action.
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                pickPhotoFromGallery(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$4.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$4", "android.view.View", "v", "", "void"), 204);
    }
}
