/*
 * Loads user details for a payment management screen and unbinds a device by IMEI. `loadUser`
 * fetches through `fetchUserInfo` and `refreshUser` reads through `loadLocalUser`. Both pass only
 * a non-null user to `onQueriedUser` and drop errors without telling the view. `unbindPhone` calls
 * `logout` and then reloads: on error through `loadUser`, on a true result through `refreshUser`.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.PaymentManagementContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.model.PaymentManagementRepository;

import rx.Subscriber;

public class PaymentManagementPresenter extends AbsPresenter<PaymentManagementContract.View,PaymentManagementContract.Model>
        implements PaymentManagementContract.Presenter {
    @Override
    public void attachView(PaymentManagementContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository is created on attach, so the other methods require `attachView` first.
        model=new PaymentManagementRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void loadUser() {
        subscriptions.add(model.fetchUserInfo()
                .subscribe(new Subscriber<UserEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UserEntity user) {
                        // A null user or an error leaves the view unchanged, and no message is
                        // shown.
                        if(user!=null){
                            view.onQueriedUser(user);
                        }
                    }
                }));
    }

    @Override
    public void refreshUser() {
        subscriptions.add(model.loadLocalUser()
                .subscribe(new Subscriber<UserEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UserEntity user) {
                        if(user!=null){
                            view.onQueriedUser(user);
                        }
                    }
                }));
    }

    @Override
    public void unbindPhone(String imei) {
        view.showProgressDialog("正在解绑，请稍候…");
        subscriptions.add(model.logout(imei)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // After a logout error the dialog closes and user details are fetched
                        // again through `fetchUserInfo`.
                        loadUser();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.dismissProgressDialog();
                        // A true result reloads from `loadLocalUser`, while false only dismisses
                        // the dialog.
                        if(result){
                            refreshUser();
                        }
                    }
                }));
    }
}
