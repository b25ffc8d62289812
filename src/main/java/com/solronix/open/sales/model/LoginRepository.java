/*
 * Backs the login flow by holding a CommDbSource for the session and forwarding verification-code,
 * login and merchant-info requests to the HttpRepository singleton. attach opens the default
 * database, and saveLoginPhone replaces it with one bound to the entered phone. saveUser and
 * isLoggedIn therefore act on whichever source was set last.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solronix.open.sales.contract.LoginContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.IsNeedCompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import rx.Observable;
import rx.functions.Func1;

public class LoginRepository implements LoginContract.Model {

    private Context context;
    private CommDbSource dbSource;

    @Override
    public void saveLoginPhone(String phone) {
        // Needs attach to have run first, because it uses the stored context.
        dbSource = CommDbSource.getInstanceWithUser(context, phone);
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        try {
            // If getInstance throws IllegalArgumentException, dbSource stays null and isLoggedIn
            // reports false until saveLoginPhone sets a source.
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveUser(UserEntity userEntity) {
        // Requires a database from attach or saveLoginPhone, since dbSource is used without a null
        // check.
        dbSource.saveUser(userEntity);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means a database exists and its registered name is non-empty.
        return (dbSource != null) && !TextUtils.isEmpty(dbSource.getRegName());
    }

    @Override
    public void destroy() {
        dbSource = null;
        context = null;
    }

    @Override
    public Observable<HttpRespEntity> requestAuthCode(String phone) {
        return HttpRepository.getInstance().sendVerifyCode(phone);
    }

    @Override
    public Observable<HttpRespEntity<LoginRespEntity>> loginWithCode(String account, String code) {
        return HttpRepository.getInstance().login(account, code);
    }

    @Override
    public Observable<HttpRespEntity<IsNeedCompleteMerchantInfoRespEntity>> queryNeedCompleteInfo() {
        return HttpRepository.getInstance().isNeedCompleteMerchantInfo();
    }

    @Override
    public Observable<Boolean> checkAdvertingEnabled() {
        // Passes the advert-seen flag through unchanged while writing sta = 1 to the user
        // preferences with commit, which writes synchronously. LaunchRepository treats a 0 there
        // as having no saved session.
        return AdvertingRepository.isAdvertingSeen().map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("sta", 1).commit();
                return aBoolean;
            }
        });
    }
}
