/*
 * Loads the business scope history for a code and SIM ICCID without a progress dialog. Results
 * reach the view through onQueried, where null stands for both an error and a missing list.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BusinessScopeHistoryContract;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;
import com.solronix.open.sales.model.BusinessScopeHistoryRepository;

import java.util.List;

import rx.Observer;

public class BusinessScopeHistoryPresenter extends AbsPresenter<BusinessScopeHistoryContract.View, BusinessScopeHistoryContract.Model>
    implements BusinessScopeHistoryContract.Presenter {
  @Override public void attachView(BusinessScopeHistoryContract.View view,
      @Nullable Bundle savedInstanceState) {
    super.attachView(view, savedInstanceState);
    this.model = new BusinessScopeHistoryRepository();
    this.model.attach(view.getAppContext());
  }

  @Override public void queryHistory(String asCode, String simIccid) {
    subscriptions.add(model.queryHistory(asCode, simIccid)
        .subscribe(new Observer<List<BusinessScopeHistoryEntity>>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            handleError(e);
            // handleError runs first, then onQueried(null), so the view still gets a callback on
            // failure.
            view.onQueried(null);
          }

          @Override public void onNext(List<BusinessScopeHistoryEntity> listEntities) {
            // To the view, a null list and an error look the same. An empty list is passed through
            // as is.
            if (listEntities != null) {
              view.onQueried(listEntities);
            } else {
              view.onQueried(null);
            }
          }
        }));
  }
}
