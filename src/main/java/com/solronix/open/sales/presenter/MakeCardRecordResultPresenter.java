/*
 * Presenter for the card record result screen; attaching only sets a new
 * MakeCardRecordResultRepository as the model, and no requests are defined here.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MakeCardRecordResultContract;
import com.solronix.open.sales.model.MakeCardRecordResultRepository;

public class MakeCardRecordResultPresenter extends AbsPresenter<MakeCardRecordResultContract.View,MakeCardRecordResultContract.Model>
	implements MakeCardRecordResultContract.Presenter{

	@Override
	public void attachView(MakeCardRecordResultContract.View view,@Nullable Bundle savedInstanceState){
		super.attachView(view, savedInstanceState);
		model=new MakeCardRecordResultRepository();
	}
}
