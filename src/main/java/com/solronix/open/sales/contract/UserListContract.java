/*
 * Declares the roles for a user list screen: loadUserList feeds the model's queryUserList result
 * to the view's getUserListSuccess, and this view declares no failure callback of its own.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.UserListInfoRespEntity;

import rx.Observable;

public interface UserListContract {
    interface Model extends IModel {
        Observable<UserListInfoRespEntity> queryUserList();
    }
    interface View extends IView<Presenter> {
        void getUserListSuccess(UserListInfoRespEntity userListInfoRespEntityHttpRespEntity);
    }
    interface Presenter extends IPresenter<View, Model> {
        void loadUserList();
    }
}
