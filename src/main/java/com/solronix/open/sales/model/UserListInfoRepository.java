/*
 * Pass-through model for the user list: queryUserList returns HttpRepository's Observable
 * unchanged, and attach and destroy hold no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.UserListContract;
import com.solronix.open.sales.entity.http.resp.UserListInfoRespEntity;

import rx.Observable;

public class UserListInfoRepository implements UserListContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<UserListInfoRespEntity> queryUserList() {
        return HttpRepository.getInstance().queryUserList();
    }
}
