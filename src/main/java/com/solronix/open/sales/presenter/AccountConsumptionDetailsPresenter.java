/*
 * Presenter for account consumption details. On attach it creates its repository, and queryDetails
 * shows a progress bar, requests the details for a date and hands the resulting list to the view.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AccountConsumptionDetailsContract;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.model.AccountConsumptionDetailsRepository;

import java.util.List;

import rx.Subscriber;

public class AccountConsumptionDetailsPresenter extends AbsPresenter<AccountConsumptionDetailsContract.View, AccountConsumptionDetailsContract.Model> implements AccountConsumptionDetailsContract.Presenter {
	@Override
	public void attachView(AccountConsumptionDetailsContract.View view, @Nullable Bundle savedInstanceState) {
		super.attachView(view, savedInstanceState);
		// The model is only created here, so queryDetails must not run before attachView.
		model = new AccountConsumptionDetailsRepository();
		model.attach(view.getAppContext());
	}

	@Override
	public void queryDetails(String date) {
		view.showProgressBar(R.string.check_power_forModel);
		// Held in subscriptions along with the presenter's other requests.
		subscriptions.add(model.queryDetails(date).subscribe(new Subscriber<List<AccountConsumptionDetailsRespEntity>>() {
			@Override
			public void onNext(List<AccountConsumptionDetailsRespEntity> respEntitys) {
				view.onResp(respEntitys);
			}

			@Override
			public void onCompleted() {
				view.hideProgressBar();
			}

			@Override
			public void onError(Throwable e) {
				// onCompleted is not called after onError, so the bar is hidden here as well. The
				// view still gets a response, null, so it can leave its waiting state.
				handleError(e);
				view.hideProgressBar();
				view.onResp(null);
			}
		}));
	}
}
