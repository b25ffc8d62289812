package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;

import rx.Observable;

/**
 * Payment screen. The presenter loads the user, pays an order by its number and reloads the user.
 * onQueriedUser is the only view callback.
 */
public interface PaymentManagementContract {

    interface Presenter extends IPresenter<View,Model>{
        void queryUser();

        void payOrder(String orderNo);

        void refreshUser();
    }

    interface View extends IView<Presenter>{
        void onQueriedUser(UserEntity user);
    }

    interface Model extends IModel{
        Observable<UserEntity> queryUser();

        Observable<UserEntity> refreshUser();

        Observable<Boolean> payOrder(String orderNo);
    }
}
