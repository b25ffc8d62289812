/*
 * Withdrawal model that forwards each call to HttpRepository: the withdraw request, the SMS auth
 * and verify codes, and the final withdrawal request. attach and destroy keep no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.WithdrawContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.utils.MathUtil;

import rx.Observable;

public class WithdrawRepository implements WithdrawContract.Model{
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> withdraw() {
        return HttpRepository.getInstance().withdraw();
    }

    @Override
    public Observable<HttpRespEntity> requestAuthCode(String mobileNo) {
        return HttpRepository.getInstance().requestAuthCode(mobileNo);
    }

    @Override
    public Observable<HttpRespEntity> requestVerifyCode(String sendId,String mobileNo,String smsCode) {
        return HttpRepository.getInstance().requestVerifyCode(sendId,MathUtil.parseAmount(mobileNo),smsCode);
    }

    /**
     * The amount string goes through MathUtil.parseAmount before sending; smsId, bank and password
     * pass through unchanged.
     */
    @Override
    public Observable<HttpRespEntity> requestWithdraw(String smsId, String withdrawAmount,String bank,String password) {
        return HttpRepository.getInstance().requestWithdraw(smsId,MathUtil.parseAmount(withdrawAmount),bank,password);
    }
}
