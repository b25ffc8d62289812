/*
 * Queries the business scope list and submits a province and city check. Each shows a progress
 * dialog that is dismissed in onNext or onError. queryScope passes the entity's list to onQueried,
 * or null on error.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BusinessScopeContract;
import com.solronix.open.sales.entity.http.BusinessScopeEntity;
import com.solronix.open.sales.model.BusinessScopeRepository;

import rx.Observer;

/**
 * 业务能范围
 */
public class BusinessScopePresenter extends AbsPresenter<BusinessScopeContract.View, BusinessScopeContract.Model>
    implements BusinessScopeContract.Presenter {
  @Override public void attachView(BusinessScopeContract.View view,
      @Nullable Bundle savedInstanceState) {
    super.attachView(view, savedInstanceState);
    this.model = new BusinessScopeRepository();
    this.model.attach(view.getAppContext());
  }

  @Override public void queryScope() {
    view.showProgressDialog(R.string.querying_business_scopes);
    subscriptions.add(
        model.getBusinessScope().
            subscribe(new Observer<BusinessScopeEntity>() {
              @Override public void onCompleted() {
              }

              @Override public void onError(Throwable e) {
                view.dismissProgressDialog();
                view.onQueried(null);
                // Here the view is told of the null result before handleError runs. The history
                // presenter uses the opposite order.
                handleError(e);
              }

              @Override public void onNext(BusinessScopeEntity businessScopeEntity) {
                view.dismissProgressDialog();
                view.onQueried(businessScopeEntity.getList());
              }
            })
    );
  }

  @Override public void checkScope(String province, String city) {
    view.showProgressDialog(R.string.applying_to_add_area);
    // A true result calls onRequestInAudit. False closes the dialog with no further callback.
    // Errors go only to handleError.
    subscriptions.add(model.checkScope(province, city)
        .subscribe(new Observer<Boolean>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            view.dismissProgressDialog();
            handleError(e);
          }

          @Override public void onNext(Boolean aBoolean) {
            view.dismissProgressDialog();
            if (aBoolean) {
              view.onRequestInAudit();
            }
          }
        }));
  }
}
