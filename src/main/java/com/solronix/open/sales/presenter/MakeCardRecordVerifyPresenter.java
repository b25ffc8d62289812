/*
 * Runs two lookups for card records, and each shows a progress bar that is hidden when a response
 * or an error arrives. A verify query with code "200" opens the upload info screen with the
 * returned data; otherwise the server message is shown. The in-progress query hands the returned
 * order list to the view.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MakeCardRecordVerifyContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryInProgressAuditOrdersRespEntity;
import com.solronix.open.sales.model.MakeCardRecordVerifyRepository;
import com.solronix.open.sales.view.MadeCardRecordUploadInfoActivity;

import rx.Subscriber;

public class MakeCardRecordVerifyPresenter extends AbsPresenter<MakeCardRecordVerifyContract.View,MakeCardRecordVerifyContract.Model>
	implements MakeCardRecordVerifyContract.Presenter{

	@Override
	public void attachView(MakeCardRecordVerifyContract.View view,@Nullable Bundle savedInstanceState){
		super.attachView(view, savedInstanceState);
		// A fresh repository is created on every attach, so no model state carries over from an
		// earlier view.
		model=new MakeCardRecordVerifyRepository();
	}

	/**
	 * 查询制卡记录，成功后进入上传信息界面
	 */
	@Override
	public void queryVerifyRecord(String idOrName){
		// onCompleted is empty, so the bar is hidden only in onError and onNext.
		view.showProgressBar(R.string.being_canceled);
		subscriptions.add(model.queryVerifyRecord(idOrName)
				  .subscribe(new Subscriber<HttpRespEntity<MakeCardRecordVerifyRespEntity>>(){
					  @Override
					  public void onCompleted(){

					  }

					  @Override
					  public void onError(Throwable e){
						  view.hideProgressBar();
						  // A generic toast appears only when handleError returns false.
						  if(!handleError(e)){
							  view.showToast(R.string.request_fail);
						  }
					  }

					  @Override
					  public void onNext(HttpRespEntity<MakeCardRecordVerifyRespEntity> dataEntity){
						  view.hideProgressBar();
						  // There are three outcomes: code "200" starts the upload screen, a null
						  // response shows the generic failure toast, and any other code, for
						  // example "500", passes its msg to setError.
						  if(dataEntity!=null&&"200".equals(dataEntity.getCode())){
							  MadeCardRecordUploadInfoActivity.start(view.getActivity(),dataEntity.getData());
						  } else if(dataEntity==null){
							  view.showToast(R.string.request_fail);
						  } else{
							  view.setError(dataEntity.getMsg());
						  }
					  }
				  }));
	}

	/**
	 * 查询已提交制卡信息，但未审核的订单
	 */
	@Override
	public void queryInProgressOrders(){
		view.showProgressBar(R.string.quering_audit_in_progress_orders);
		subscriptions.add(model.queryInProgressOrders()
				  .subscribe(new Subscriber<QueryInProgressAuditOrdersRespEntity>(){
					  @Override
					  public void onCompleted(){

					  }

					  @Override
					  public void onError(Throwable e){
						  view.hideProgressBar();
						  if(!handleError(e)){
							  view.showToast(R.string.request_fail);
						  }
					  }

					  @Override
					  public void onNext(QueryInProgressAuditOrdersRespEntity QueryInProgressAuditOrdersRespEntity){
						  view.hideProgressBar();
						  // The list from the response is passed to the view unchanged.
						  view.updateOrders(QueryInProgressAuditOrdersRespEntity.getList());
					  }
				  }));
	}
}
