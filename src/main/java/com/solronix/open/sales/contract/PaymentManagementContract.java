/*
 * Declares the contract for payment management: the presenter loads or refreshes the user and
 * unbinds by order number, the model returns each call as an RxJava Observable, and the view
 * receives the resulting UserEntity.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;

import rx.Observable;

public interface PaymentManagementContract {

    interface Presenter extends IPresenter<View,Model>{
        void loadUser();

        void unbindPhone(String orderNo);

        void refreshUser();
    }

    interface View extends IView<Presenter>{
        void onQueriedUser(UserEntity user);
    }

    interface Model extends IModel{
        Observable<UserEntity> fetchUserInfo();

        Observable<UserEntity> loadLocalUser();

        Observable<Boolean> logout(String orderNo);
    }
}
