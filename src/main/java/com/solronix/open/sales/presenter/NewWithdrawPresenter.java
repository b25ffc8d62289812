/*
 * Presenter for a withdraw form that calculates the fee for an entered amount, loads the user and
 * account info, and submits the withdrawal by verifying a password. Withdrawal is gated by
 * feeQueried, which canWithdraw returns. That flag becomes true only when a fee calculation yields
 * a non-null result, and it is cleared by a new calculation, by a calculation error, by
 * submitWithdraw and by queryWithdrawLimit. Only one fee request runs at a time, because each
 * calculateFee call first cancels the previous feeSubscription through queryWithdrawLimit.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.NewWithdrawContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;
import com.solronix.open.sales.model.NewWithdrawRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;

import rx.Subscriber;
import rx.Subscription;

public class NewWithdrawPresenter extends AbsPresenter<NewWithdrawContract.View, NewWithdrawContract.Model> implements NewWithdrawContract.Presenter {
    /**
     * Set true only in the fee subscriber's onNext; every other path that touches it sets it
     * false.
     */
    public boolean feeQueried = false;
    /**
     * Kept apart from subscriptions so that a pending fee request can be cancelled on its own.
     */
    public Subscription feeSubscription;

    @Override
    public void calculateFee(String money) {
        // Cancels any earlier fee request, so a slow response for an old amount cannot set
        // feeQueried or update the view after the amount has changed.
        queryWithdrawLimit();
        view.onCalculation();
        feeSubscription = model.calculateFee(money).subscribe(new Subscriber<WithdrawCalculateRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                feeQueried = false;
                // When handleError returns true the view gets the generic fee failure; otherwise
                // only an HttpErrorResultException gets a callback, and any other error reaches
                // the view not at all.
                if (handleError(e)) {
                    view.onQueriedReceivedFeeFail();
                } else if (e instanceof HttpErrorResultException) {
                    HttpErrorResultException ex = (HttpErrorResultException) e;
                    // code 723: the withdraw limit was reached
                    if (ex.getCode().equals("723")) {
                        view.onWithdrawLimit(ex.getMessage());
                    } else {
                        view.onQueriedReceivedFeeFail();
                    }
                }
            }

            @Override
            public void onNext(WithdrawCalculateRespEntity entity) {
                // A null entity leaves feeQueried false, so withdrawal stays disabled.
                if (entity != null) {
                    feeQueried = true;
                    view.onQueriedReceivedFee(entity.getGetMoney(), entity.getCountStr());
                }
            }
        });
        subscriptions.add(feeSubscription);
    }

    @Override
    public void submitWithdraw() {
        // After a submit, canWithdraw returns false until another fee calculation succeeds.
        feeQueried = false;
    }

    @Override
    public void loadUser() {
        subscriptions.add(model.loadUser().subscribe(new Subscriber<UserEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(UserEntity entity) {
                if (entity != null) {
                    view.onQueriedUser(entity);
                }

            }
        }));
    }

    @Override
    public void queryWithdrawLimit() {
        // Queries nothing: it only clears the flag and cancels a fee request that is still
        // running, and the isUnsubscribed check skips subscriptions that have already ended.
        feeQueried = false;
        if (feeSubscription != null && !feeSubscription.isUnsubscribed()) {
            feeSubscription.unsubscribe();
        }
    }

    @Override
    public void attachView(NewWithdrawContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // model is assigned only here, so attachView must precede every call that uses it.
        model = new NewWithdrawRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void verifyPassword(String password) {
        view.showProgressDialog("正在提交提现申请，请稍候…");
        subscriptions.add(model.verifyPassword(password).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // doNext is true when handleError returns false; the toast appears only for errors
                // that are also not HttpErrorResultException.
                boolean doNext = !handleError(e);
                if ((doNext) && !(e instanceof HttpErrorResultException)) {
                    view.showToast("提交提现申请失败，请稍后再试");
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                // A false result closes the dialog and shows nothing further.
                if (aBoolean) {
                    view.onWithdrawSucceed();
                }
            }
        }));
    }

    @Override
    public void loadAccountInfo() {
        view.showProgressDialog("正在查询账号信息，请稍候…");
        subscriptions.add(model.loadAccountInfo().subscribe(new Subscriber<AccountInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
                // On failure the view receives an empty string rather than a value; a null entity
                // on success passes nothing.
                view.onQueriedFee("");
            }

            @Override
            public void onNext(AccountInfoRespEntity entity) {
                view.dismissProgressDialog();
                if (entity != null) {
                    view.onQueriedFee(entity.getIncomeAllowTake());
                }
            }
        }));
    }

    @Override
    public boolean canWithdraw() {
        // For example, after calculateFee succeeds this returns true, and it returns false again
        // as soon as the amount is recalculated or submitWithdraw runs.
        return feeQueried;
    }
}
