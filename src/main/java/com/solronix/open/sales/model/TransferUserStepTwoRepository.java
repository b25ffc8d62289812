/*
 * Model for the second transfer step: photo upload passes through to HttpRepository, and
 * getPhoneNum4 reads CommDbSource, so attach must run first.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.solronix.open.sales.contract.TransferUserStepTwoContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import rx.Observable;

/**
 * 过户
 */

public class TransferUserStepTwoRepository implements TransferUserStepTwoContract.Model {
    public CommDbSource commDbSource;
    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(String custName, String idCardNo, Bitmap bitmap) {
        return  HttpRepository.getInstance().uploadTransferPhoto(custName,idCardNo,bitmap);
    }

    @Override
    public void attach(Context context) {
        commDbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns getRegName() from the database set in attach; throws a NullPointerException before
     * attach.
     */
    @Override
    public String getPhoneNum4() {
        return commDbSource.getRegName();
    }
}
