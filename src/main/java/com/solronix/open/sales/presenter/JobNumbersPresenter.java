/*
 * Lists job numbers and deletes one, driving the view through progress dialogs, toasts and list
 * refreshes from the model's observables. Each request shows a progress dialog first and hides it
 * when the stream completes or fails. Errors go through handleError, and a generic failure toast
 * appears only when that returns false. A successful delete posts a refresh event on the RxBus and
 * then re-runs the list query, so the shown list is reloaded from the model. The model is created
 * in attachView, so neither request can run before that.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.JobNumbersContract;
import com.solronix.open.sales.entity.bus.BusEventRefreshMoreEntity;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.JobNumbersPepository;

import rx.Subscriber;

public class JobNumbersPresenter extends AbsPresenter<JobNumbersContract.View, JobNumbersContract.Model> implements JobNumbersContract.Presenter {

    @Override
    public void queryJobNumbers() {
        view.showProgressDialog(R.string.being_canceled);
        // The subscription is stored in the base presenter's subscriptions collection rather than
        // being discarded.
        subscriptions.add(model.loadJobNumbers()
                .subscribe(new Subscriber<GetJobNumbersRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(GetJobNumbersRespEntity entity) {
                        // A null entity leaves the list as it was; the dialog is still closed by
                        // onCompleted.
                        if (entity != null) {
                            view.refreshData(entity.getInfoList());
                        }
                    }
                })
        );
    }

    @Override
    public void deleteJobNumber(String jobNumber) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.deleteJobNumber(jobNumber)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        if (entity != null) {
                            // Other listeners get the refresh event before this presenter reloads
                            // its own list; a null response skips both steps.
                            RxBus.get().post(new BusEventRefreshMoreEntity());
                            queryJobNumbers();
                        }
                    }
                })
        );
    }


    @Override
    public void attachView(JobNumbersContract.View view, @Nullable Bundle intent) {
        super.attachView(view, intent);
        // Each attach builds a new repository instance, replacing any model left from an earlier
        // attach.
        model = new JobNumbersPepository();
    }

}
