/*
 * Loads the user list behind a progress dialog and passes the response to the view; attachView
 * must run first, since it creates the repository that loadUserList queries.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.UserListContract;
import com.solronix.open.sales.entity.http.resp.UserListInfoRespEntity;
import com.solronix.open.sales.model.UserListInfoRepository;

import rx.Subscriber;

public class UserListInfoPresenter extends AbsPresenter<UserListContract.View, UserListContract.Model> implements UserListContract.Presenter {

    @Override
    public void attachView(UserListContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Here the repository is created but not attached to an app context.
        model = new UserListInfoRepository();
    }

    @Override
    public void loadUserList() {
        view.showProgressDialog(R.string.getting_user_list);
        subscriptions.add(model.queryUserList().subscribe(new Subscriber<UserListInfoRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();

                // A toast appears only when the base class's handleError leaves the error
                // unhandled.
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(UserListInfoRespEntity userListInfoRespEntity) {
                // The response is passed on without a null check, so the view may receive null.
                view.getUserListSuccess(userListInfoRespEntity);
            }
        }));
    }
}
