/*
 * Thin model for the first transfer step. The SMS code request, the phone check and the code
 * verification go straight to HttpRepository. getPhoneNum2 reads the registered name from
 * CommDbSource, which attach must set up first.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.TransferUserStepOneContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserVerifyPhoneRespEntity;

import rx.Observable;

public class TransferUserStepOneRepository implements TransferUserStepOneContract.Model {
    public CommDbSource commDbSource;

    @Override
    public void attach(Context context) {
        commDbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<TransferUserVerifyPhoneRespEntity> requestSmsCode(String tag,String phone) {
        return HttpRepository.getInstance().requestSmsCode(tag,phone);
    }

    @Override
    public Observable<HttpRespEntity> checkPhone(String phoneNo) {
        return HttpRepository.getInstance().checkPhone(phoneNo);
    }

    /**
     * Returns CommDbSource.getRegName(); throws a NullPointerException if attach has not run.
     */
    @Override
    public String getPhoneNum2() {
        return commDbSource.getRegName();
    }

    @Override
    public Observable<TransferUserVerifyPhoneRespEntity> verifyPhoneCode(String userPhone,String verifyCode) {
        return HttpRepository.getInstance().requestSmsCode(userPhone,verifyCode);
    }
}
