/*
 * Opens the in-app camera for the photo slot chosen in the photo-source dialog, then closes the
 * dialog, ignoring taps that come too soon after the last accepted one. The activity creates it in
 * showPickOrCameraImgDialog alongside the gallery listener, passing the slot's TAKE request code
 * and the dialog. onClick makes a join point, onClickFiltered checks the interval, and
 * openCameraForPhoto starts CameraActivity for a result under that same TAKE code.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$5 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;
    /**
     * One of REQUEST_CODE_TAKE_POSITIVE_PHOTO, REQUEST_CODE_TAKE_BACK_PHOTO or
     * REQUEST_CODE_TAKE_HAND_PHOTO, as chosen by the activity's onClick.
     */
    public final int requestCode;
    public final Dialog dialog;

    public TransferUserStepTwoActivity$5(TransferUserStepTwoActivity activity, int requestCode, Dialog dialog) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void openCameraForPhoto(TransferUserStepTwoActivity$5 act, View view, JoinPoint joinPoint) {
        Intent intent;
        // The request code is sent back unchanged, so the result reaches the file branch of
        // onActivityResult, which compresses the photo from PhotoHolder's path for that slot; for
        // example 259 starts CameraActivity with 3 and returns under 259.
        switch (act.requestCode) {
            case TransferUserStepTwoActivity.REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                intent = CameraActivity.createIntent(act.activity, 1);
                act.activity.startActivityForResult(intent, TransferUserStepTwoActivity.REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                break;
            case TransferUserStepTwoActivity.REQUEST_CODE_TAKE_BACK_PHOTO:
                intent = CameraActivity.createIntent(act.activity, 2);
                act.activity.startActivityForResult(intent, TransferUserStepTwoActivity.REQUEST_CODE_TAKE_BACK_PHOTO);
                break;
            case TransferUserStepTwoActivity.REQUEST_CODE_TAKE_HAND_PHOTO:
                intent = CameraActivity.createIntent(act.activity, 3);
                act.activity.startActivityForResult(intent, TransferUserStepTwoActivity.REQUEST_CODE_TAKE_HAND_PHOTO);
                break;
            // Any other code opens no camera, yet the dialog is dismissed below either way.
            default:
                break;
        }
        // Dismissal follows the start call, so the dialog closes whether or not a camera screen
        // was started.
        act.dialog.dismiss();
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$5 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // A failure while building the intent or starting the camera is printed and the
                // dialog stays open, because the dismiss comes after it.
                openCameraForPhoto(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$5.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$5", "android.view.View", "v", "", "void"), 227);
    }
}
