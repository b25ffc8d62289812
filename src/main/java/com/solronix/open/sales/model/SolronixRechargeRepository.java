/*
 * Forwards recharge, order query and phone verification calls to the shared HttpRepository
 * instance and returns its observables unchanged, with no mapping; attach and destroy do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.SolronixRechargeContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;

import rx.Observable;

public class SolronixRechargeRepository implements SolronixRechargeContract.Model{
	@Override
	public Observable<SolronixRechargeRespEntity> rechargePhone(String phoneNumber, String faceValue, String packageId) {
		// The fourth argument is always an empty string, so callers cannot set it.
		return HttpRepository.getInstance().solronixRecharge(phoneNumber,faceValue,packageId,"");
	}

	@Override
	public void attach(Context context) {

	}

	@Override
	public Observable<HttpRespEntity> queryRechargeOrder(String orderId, String phoneNumber) {
		// Like rechargePhone, this passes a fixed empty string as the last argument.
		return HttpRepository.getInstance().queryRechargeOrder(orderId, phoneNumber,"");
	}

	@Override
	public void destroy() {

	}

	@Override
	public Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhoneNumber(String phoneNumber) {
		return HttpRepository.getInstance().verifyPhoneNumber(phoneNumber);
	}
}
