/*
 * Runs the first step of a user-transfer flow: it requests an SMS code for a phone number, then
 * confirms the phone and opens the step-two screen. attachView must run before any request,
 * because it creates the repository that every call goes through. Each request shows a progress
 * dialog, is added to the inherited subscriptions, and closes the dialog when it ends. A non-null
 * confirmation response forwards the phone, a code, and the living-check, limit-similarity and
 * show-sign values from that response to TransferUserStepTwoActivity.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.TransferUserStepOneContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserVerifyPhoneRespEntity;
import com.solronix.open.sales.model.TransferUserStepOneRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;
import com.solronix.open.sales.view.TransferUserStepTwoActivity;

import rx.Subscriber;

public class TransferUserStepOnePresenter extends AbsPresenter<TransferUserStepOneContract.View, TransferUserStepOneContract.Model> implements TransferUserStepOneContract.Presenter {

    @Override
    public void attachView(final TransferUserStepOneContract.View view, @Nullable Bundle savedInstanceState) {
        // The base call runs first because the next two lines read this.view.
        super.attachView(view, savedInstanceState);
        // A new repository is created on each attach, so model stays null until attachView has
        // run.
        model = new TransferUserStepOneRepository();
        model.attach(this.view.getAppContext());
    }

    @Override
    public void requestSmsCode(final String phone, String code) {
        // The dialog is closed in onCompleted or in onError, whichever ends the stream.
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.requestSmsCode(phone, code).subscribe(new Subscriber<TransferUserVerifyPhoneRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();

                // The base class's handleError gets the error first; the generic toast appears
                // only when it returns false.
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(TransferUserVerifyPhoneRespEntity transferUserVerifyPhoneRespEntity) {
                // A null response produces no toast and no navigation; onCompleted still closes
                // the dialog.
                if (transferUserVerifyPhoneRespEntity != null) {
                    view.showToast(R.string.verify_success);
                    // Unlike verifyPhoneCode, this path puts an empty string in the code argument;
                    // the code parameter is not forwarded.
                    TransferUserStepTwoActivity.start(view.getActivity(), phone, "", transferUserVerifyPhoneRespEntity.getLivingCheck(), transferUserVerifyPhoneRespEntity.getLimitSimilarity(), transferUserVerifyPhoneRespEntity.getIsShowSign());
                }
            }
        }));
    }

    @Override
    public void checkPhone(final String phone) {
        view.showProgressDialog(R.string.request_random_code);

        subscriptions.add(model.checkPhone(phone).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                // The view hears of the failure first, for every kind of error.
                view.onRequestCodeFail();
                view.dismissProgressDialog();
                // The toast is skipped when handleError handles the error or when it is an
                // HttpErrorResultException, so such a server-result error shows nothing from this
                // callback.
                if (!handleError(e) && !(e instanceof HttpErrorResultException)) {
                    view.showToast(R.string.request_auth_code_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity httpRespEntity) {
                if (httpRespEntity !=null) {
                    view.showToast(R.string.sms_has_been_sent);
                    // The dialog is closed here before onRequestCodeSuccess, and onCompleted
                    // closes it again afterwards.
                    view.dismissProgressDialog();
                    view.onRequestCodeSuccess();
                }
            }
        }));
    }

    @Override
    public String getPhoneNum3() {
        // Delegates to the repository's getPhoneNum2, so it needs attachView to have run.
        return model.getPhoneNum2();
    }

    @Override
    public void verifyPhoneCode(final String phone, final String code) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.verifyPhoneCode(phone, code).subscribe(new Subscriber<TransferUserVerifyPhoneRespEntity>() {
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
            public void onNext(TransferUserVerifyPhoneRespEntity authCodeRespEntity) {
                if (authCodeRespEntity != null) {
                    view.showToast(R.string.verify_success);
                    // This path forwards the user-entered code, where requestSmsCode passes an
                    // empty string.
                    TransferUserStepTwoActivity.start(view.getActivity(), phone, code, authCodeRespEntity.getLivingCheck(),authCodeRespEntity.getLimitSimilarity(),authCodeRespEntity.getIsShowSign());
                }
            }
        }));
    }
}
