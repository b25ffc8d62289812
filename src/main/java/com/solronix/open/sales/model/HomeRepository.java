/*
 * Supplies the home screen's data as RxJava 1 Observables and plain getters, combining calls to
 * the HttpRepository singleton with reads and writes through the inherited dbSource. Several
 * loaders cache what they fetch in fields (accountInfo, interpersonalInfo, userEntity, status)
 * that the synchronous getters return later, so a getter yields null or its default until the
 * matching loader has emitted. Most local work is subscribed on the io scheduler and delivered on
 * the Android main thread. attach must run before either QR code loader, since both read context.
 * destroy clears context, dbSource and userEntity, after which the methods that check dbSource
 * take their fallback branches.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.CallSuper;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebRepository;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.IsAgreementYTSecretDealRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeRepository extends AbsWebRepository implements HomeContract.Model {

    private UserEntity userEntity;
    /**
     * Holds the last count read by loadUnreadCount, and isRealNameVerified reports true only when
     * it is above zero, so the answer is false until that loader has emitted a positive count.
     */
    private int status = 0;
    private AccountInfoRespEntity accountInfo;
    private Context context;
    private InterpersonalInfoRespEntity interpersonalInfo;
    /**
     * Holds whatever storeAccessToken was given, and getPhoneNumber returns it; the QR loaders do
     * not use this field but read their own local inviteCode from the current database user.
     */
    private String inviteCode;

    @Override
    public Observable<AccountInfoRespEntity> loadAccountInfo() {
        // Caches a non-null response in accountInfo for getAccountInfo, while a null response
        // passes through and leaves the earlier value in place. No subscribeOn is set here, so the
        // request runs on whatever scheduler HttpRepository gives it.
        return HttpRepository.getInstance().getAccountInfo().map(new Func1<AccountInfoRespEntity, AccountInfoRespEntity>() {
            @Override
            public AccountInfoRespEntity call(AccountInfoRespEntity accountInfoRespEntity) {
                if (accountInfoRespEntity != null) {
                    accountInfo = accountInfoRespEntity;
                }
                return accountInfoRespEntity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkBindState() {
        // Emits true when a database source is present and in that case also caches its current
        // user for getUser; with no database it emits false and userEntity keeps its previous
        // value.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (dbSource != null) {
                    userEntity = dbSource.getCurrentUser();
                }
                subscriber.onNext(dbSource != null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getSimPhone() {
        // Builds a small JSON object from the current user's city code and name and returns it
        // Base64-encoded, e.g. code 010 and name X give {"cityCode":"010","cityName":"X"} before
        // encoding. Requires dbSource to be set, since it is dereferenced without a null check.
        UserEntity userEntity = dbSource.getCurrentUser();
        String decodedInfo = "{\"cityCode\":\"" + userEntity.getCityCode() + "\",\"cityName\":\"" + userEntity.getCityName() + "\"}";
        return Base64.encode(decodedInfo.getBytes());
    }

    @Override
    public Observable<InterpersonalInfoRespEntity> loadInterpersonalInfo() {
        // First step, run on the io scheduler: load any stored copy of the interpersonal info into
        // the cache so the getter has data before the network answers. flatMap ignores the
        // Boolean, so the network request runs whether or not a database exists.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (dbSource == null) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                String fromDb = dbSource.getUserField("interpersonal");
                if (fromDb != null) {
                    interpersonalInfo = HttpRepository.getInstance().getGson().fromJson(fromDb, InterpersonalInfoRespEntity.class);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<InterpersonalInfoRespEntity>>() {
            @Override
            public Observable<InterpersonalInfoRespEntity> call(Boolean aBoolean) {
                return HttpRepository.getInstance().getInterpersonalInfo().map(new Func1<InterpersonalInfoRespEntity, InterpersonalInfoRespEntity>() {
                    @Override
                    public InterpersonalInfoRespEntity call(InterpersonalInfoRespEntity interpersonalInfoRespEntity) {
                        // Only a non-null response with a database present is stored as JSON under
                        // the interpersonal key and cached; otherwise the response passes on
                        // untouched and the cache keeps the copy read from the database.
                        if (interpersonalInfoRespEntity != null && dbSource != null) {
                            // store record
                            dbSource.updateUserRecord("interpersonal", HttpRepository.getInstance().getGson().toJson(interpersonalInfoRespEntity));
                            interpersonalInfo = interpersonalInfoRespEntity;
                        }
                        return interpersonalInfoRespEntity;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

    @Override
    public Observable<Boolean> refreshUser() {
        return HttpRepository.getInstance().getUserInfo().map(new Func1<LoginRespEntity, Boolean>() {
            @Override
            public Boolean call(LoginRespEntity loginRespEntity) {
                // Without a database the cached user is cleared and false is emitted, and nothing
                // is written.
                if (dbSource == null) {
                    userEntity = null;
                    return false;
                }
                // generate new user and update db record
                UserEntity newUser = new UserEntity(loginRespEntity.getUserId(), null,
                        loginRespEntity.getPhone(), loginRespEntity.getUserName(), "", loginRespEntity.getCityCode(),
                        loginRespEntity.getCityName(), loginRespEntity.getInviteCode(), "", "", loginRespEntity.getSign(),
                        loginRespEntity.getAttribute(), loginRespEntity.getAttributeStatus(), loginRespEntity.getAttributeStr(),
                        loginRespEntity.getStatus(), loginRespEntity.getWithdrawLimit(), loginRespEntity.getDefaultPayType(), loginRespEntity.getPayInfoList(),
                        loginRespEntity.getShqp(), loginRespEntity.getPrivacyTime(), -1L);
                // The new UserEntity takes its values from the login response, with null or empty
                // strings in the positions not filled from it and -1 as the last argument. It is
                // written to the database before it becomes the cached user, so getUser and the
                // stored record match.
                dbSource.updateUser(newUser);
                userEntity = newUser;
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public AccountInfoRespEntity getAccountInfo() {
        return accountInfo;
    }

    @Override
    public boolean isRealNameVerified() {
        return status > 0;
    }

    @Override
    public void storeAccessToken(String token) {
        inviteCode = token;
    }

    @Override
    public String getShopCode() {
        // Returns the current user's sign. It falls back to "1" both when no database is attached
        // and when getCurrentUser throws IllegalArgumentException.
        if (dbSource == null) {
            return "1";
        }
        try {
            UserEntity userEntity = dbSource.getCurrentUser();
            return userEntity.getSign();
        } catch (IllegalArgumentException e) {
            return "1";
        }
    }

    @Override
    public InterpersonalInfoRespEntity getInterpersonalInfo() {
        return interpersonalInfo;
    }

    @Override
    public Observable<Integer> loadUnreadCount() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Without a database the stream ends with an IllegalArgumentException("not
                // logged") error instead of a count.
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                // The count is kept in status, which is what isRealNameVerified reads.
                status = dbSource.getRecordCount();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(status);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkUpdateAvailable() {
        // Chains two requests, agreeSecretDeal and then refreshUser. Only the refreshUser branch
        // applies observeOn to the main thread; the false branch is delivered on the thread the
        // first response arrives on.
        return HttpRepository.getInstance().agreeSecretDeal().flatMap(new Func1<HttpRespEntity, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(HttpRespEntity httpRespEntity) {
                // Only code "200" leads on to refreshUser, so the result is whatever it emits. A
                // null response or any other code yields false.
                if (httpRespEntity == null || !TextUtils.equals("200", httpRespEntity.getCode())) {
                    return Observable.just(false);
                }
                return refreshUser();
            }
        });
    }

    public String getAccountId() {
        // Returns the current user's name, or "" when no database is attached or getCurrentUser
        // throws IllegalArgumentException.
        if (dbSource == null) {
            return "";
        }
        try {
            UserEntity userEntity = dbSource.getCurrentUser();
            return userEntity.getName();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @Override
    public Observable<Pair<String, Bitmap>> loadQrCode(final int size) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Pair<String, Bitmap>>() {
            @Override
            public void call(Subscriber<? super Pair<String, Bitmap>> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                String inviteCode = dbSource.getCurrentUser().getInviteCode();
                String url = "https://invite.example:3443/share/share.html?inviteCode=" + inviteCode;
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);
                Bitmap qrCode = QRCodeEncoder.createQRCode(url, size, 0xFF000000, logo);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new Pair<>(inviteCode, qrCode));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @CallSuper
    @Override
    public void attach(Context context) {
        super.attach(context);
        this.context = context;
    }

    /**
     * Ignores the intent entirely.
     */
    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public Observable<String> loadAppVersion() {
        // Emits the merchant's fill status string, or null when the response is null. When a
        // database exists it also writes that status onto a UserEntity built from the registered
        // name, which loadUserName later reads back. subscribeOn(mainThread) starts the
        // subscription on the main thread, and no observeOn is applied.
        return HttpRepository.getInstance().getMerchantAdditionalStatus().map(new Func1<MerchantAdditionalStatusRespEntity, String>() {
            @Override
            public String call(MerchantAdditionalStatusRespEntity merchantAdditionalStatusRespEntity) {
                if (merchantAdditionalStatusRespEntity != null) {
                    if (dbSource != null) {
                        UserEntity userEntity = new UserEntity(dbSource.getRegName());
                        userEntity.setAdditionalStatus(merchantAdditionalStatusRespEntity.getFillStatus());
                        dbSource.updateUser(userEntity);
                    }
                    return merchantAdditionalStatusRespEntity.getFillStatus();
                }
                return null;
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity> submitFeedback() {
        return HttpRepository.getInstance().submitFeedback();
    }

    @Override
    public Observable<String> loadToken() {
        // Emits the result field of the agreement check. A null response would throw inside map,
        // and the error would reach the subscriber through onError.
        return HttpRepository.getInstance().isAgreementYTSecretDeal().map(new Func1<IsAgreementYTSecretDealRespEntity, String>() {
            @Override
            public String call(IsAgreementYTSecretDealRespEntity isAgreementYTSecretDealRespEntity) {
                return isAgreementYTSecretDealRespEntity.getResult();
            }
        });
    }

    @Override
    public Observable<HttpRespEntity> requestAuthCode() {
        return HttpRepository.getInstance().requestAuthCode();
    }

    /**
     * Drops the context, database and cached user, so later calls that check dbSource take their
     * fallback branches. The gc call only asks the runtime for a collection.
     */
    @Override
    public void destroy() {
        context = null;
        dbSource = null;
        userEntity = null;
        // release memory
        Runtime.getRuntime().gc();
    }

    /**
     * Always returns null; the cached user is available through getUser instead.
     */
    @Override
    public String getCurrentUser() {
        return null;
    }

    /**
     * Emits the current user's additional status, which is the value loadAppVersion writes. It
     * emits "0" when there is no database, no current user or no status set.
     */
    @Override
    public Observable<String> loadUserName() {

        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String userName = "0";
                if (dbSource != null) {
                    UserEntity userEntity = dbSource.getCurrentUser();
                    if (userEntity != null && userEntity.getAdditionalStatus() != null) {
                        userName = userEntity.getAdditionalStatus();
                    }

                }
                subscriber.onNext(userName);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Pair<String, Bitmap>> loadQrCode() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Pair<String, Bitmap>>() {
            @Override
            public void call(Subscriber<? super Pair<String, Bitmap>> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                String inviteCode = dbSource.getCurrentUser().getInviteCode();
                String url = "https://invite.example:3443/share/share.html?inviteCode=" + inviteCode;
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);
                int qrSize = context.getResources().getDimensionPixelSize(R.dimen.view_common_large_padding) * 15;
                Bitmap qrCode = QRCodeEncoder.createQRCode(url, qrSize, 0xFF000000, logo);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new Pair<>(inviteCode, qrCode));
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<HttpRespEntity> uploadAvatar(String path) {
        return HttpRepository.getInstance().uploadAvatar(path);
    }

    @Override
    public UserEntity getUser() {
        return userEntity;
    }

    @Override
    public Observable<ReplaceCardOrderRecoverRespEntity> queryReplaceCardOrder() {
        return HttpRepository.getInstance().queryReplaceCardOrder();
    }

    @Override
    public Observable<Byte> observeConnectionState() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {

            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                byte state;
                if (dbSource != null) {
                    UserEntity currentUser = dbSource.getCurrentUser();
                    if (TextUtils.equals("1", currentUser.getSign())) {
                        state = 1;
                    } else if (TextUtils.equals("2", currentUser.getSign())) {
                        state = 2;
                    } else if (TextUtils.equals("3", currentUser.getSign())) {
                        state = 3;
                    } else {
                        state = 0;
                    }
                    if (state != 2 && dbSource != null) {
                        dbSource.isUserLoggedIn();
                    }
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                } else {
                    state = 0;
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                }
                subscriber.onNext(state);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the value last given to storeAccessToken, or null if it was never called.
     */
    @Override
    public String getPhoneNumber() {
        return inviteCode;
    }
}
