package com.solronix.open.sales.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.bus.BusEventChangePanelUrlEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.model.HomeRepository;
import com.solronix.open.sales.service.PushIntentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter of the home screen and of its four tabs, which share it. Results reach the tabs as
 * messages to the handlers they register; the codes below are the ones their handlers read. The
 * home web page's bridge calls, its pageJump step codes included, are handled by AbsWebPresenter,
 * which is how the card-selling flows are reached.
 */
public class HomePresenter extends AbsWebPresenter<HomeContract.View, HomeContract.Model> implements HomeContract.Presenter {

    /**
     * obj: the URL the home page loads.
     */
    private static final int MSG_LOAD_URL = 257;
    private static final int MSG_ACCOUNT_INFO = 258;
    private static final int MSG_RELOAD_WEB = 261;
    private static final int MSG_USER_INFO = 263;
    /**
     * obj: the page state as sent by the page, "0" error or "-1" normal.
     */
    private static final int MSG_WEB_STATE = 265;
    /**
     * obj: the pending replace-card order, or null when there is none.
     */
    private static final int MSG_REPLACE_CARD_ORDER = 275;
    private static final int MSG_INTERPERSONAL_INFO = 278;
    private static final int MSG_UNREAD = 279;
    /**
     * obj: the merchant's additional-materials status.
     */
    private static final int MSG_MERCHANT_ADDITIONAL_STATUS = 280;

    /**
     * The tabs' handlers, held weakly: each tab keeps its own handler, and a handler whose tab is
     * gone is dropped.
     */
    public List<WeakReference<Handler>> handlers = new ArrayList<>();

    /**
     * Set while automatic refresh runs.
     */
    public Subscription autoRefreshSubscription;

    @Override
    public void attachView(HomeContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new HomeRepository();
        model.attach(view.getAppContext());
        RxBus.get().register(this);
        loadUser();
        checkSecretDeal();
    }

    /**
     * Reads the stored user, so the tabs have it before the network answers. Without a store no
     * user is logged in, and the login screen is opened.
     */
    private void loadUser() {
        subscriptions.add(model.checkBindState().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Boolean bound) {
                if (bound) {
                    sendMessage(MSG_USER_INFO, null);
                } else {
                    view.startLoginView();
                }
            }
        }));
    }

    /**
     * Asks whether the user has agreed to the privacy agreement; result "1" means agreed, anything
     * else shows the agreement dialog.
     */
    private void checkSecretDeal() {
        subscriptions.add(model.loadToken().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(String result) {
                if (!TextUtils.equals("1", result)) {
                    view.showYTSecretDealDialog();
                }
            }
        }));
    }

    /**
     * Sends a message to every registered handler that is still alive.
     */
    private void sendMessage(int what, Object obj) {
        Iterator<WeakReference<Handler>> iterator = handlers.iterator();
        while (iterator.hasNext()) {
            Handler handler = iterator.next().get();
            if (handler == null) {
                iterator.remove();
            } else {
                handler.obtainMessage(what, obj).sendToTarget();
            }
        }
    }

    @Override
    public void registerHandler(Handler handler) {
        for (WeakReference<Handler> reference : handlers) {
            if (reference.get() == handler) {
                return;
            }
        }
        handlers.add(new WeakReference<>(handler));
    }

    @Override
    public String getAccountId() {
        return model.getAccountId();
    }

    @Override
    public String getAppVersion() {
        Context context = view.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The token stored with the model, which the model hands out through getPhoneNumber.
     */
    @Override
    public String getToken() {
        return model.getPhoneNumber();
    }

    @Override
    public AccountInfoRespEntity getAccountInfo() {
        return model.getAccountInfo();
    }

    @Override
    public InterpersonalInfoRespEntity getInterpersonalInfo() {
        return model.getInterpersonalInfo();
    }

    @Override
    public String getShopCode() {
        return model.getShopCode();
    }

    @Override
    public String getSimPhone() {
        return model.getSimPhone();
    }

    /**
     * The URL the home page should load instead of its own, stored when a panel URL was chosen;
     * null or empty when there is none.
     */
    @Override
    public String getPhoneNumber() {
        return model.getPhoneNumber();
    }

    @Override
    public boolean isLoggedIn() {
        return model.getUser() != null;
    }

    /**
     * True once checkUnread has counted unread messages.
     */
    @Override
    public boolean isRealNameVerified() {
        return model.isRealNameVerified();
    }

    @Override
    public UserEntity getUser() {
        return model.getUser();
    }

    /**
     * Loads the merchant's additional-materials status and hands it to the callback, which decides
     * what to open.
     */
    @Override
    public void setQrCodeCallback(final Action1<String> callback) {
        subscriptions.add(model.loadAppVersion().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(String status) {
                callback.call(status);
            }
        }));
    }

    @Override
    public void generateQrCode() {
        showQrCode(model.loadQrCode());
    }

    @Override
    public void generateQrCode2() {
        int size = view.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_common_large_padding) * 15;
        showQrCode(model.loadQrCode(size));
    }

    @Override
    public void refreshQrCode() {
        generateQrCode();
    }

    /**
     * The invite code and its QR bitmap go to the view, which shows them while its QR dialog is
     * open.
     */
    private void showQrCode(Observable<Pair<String, Bitmap>> qrCode) {
        subscriptions.add(qrCode.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<String, Bitmap>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Pair<String, Bitmap> pair) {
                if (pair != null) {
                    view.onReceiveQrCode(pair.first, pair.second);
                }
            }
        }));
    }

    /**
     * Loads the account (balances, deposit, cards); the mine tab redraws on MSG_ACCOUNT_INFO.
     */
    @Override
    public void refreshBalance() {
        subscriptions.add(model.loadAccountInfo().subscribe(new Subscriber<AccountInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(AccountInfoRespEntity accountInfoRespEntity) {
                if (accountInfoRespEntity != null) {
                    sendMessage(MSG_ACCOUNT_INFO, null);
                }
            }
        }));
    }

    /**
     * Passes the user's state (0 to 3, from the merchant sign) to the callback.
     */
    @Override
    public void setUnreadCallback(final Action1<Byte> callback) {
        subscriptions.add(model.observeConnectionState().subscribe(new Subscriber<Byte>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Byte state) {
                callback.call(state);
            }
        }));
    }

    /**
     * Refreshes the stored user from the server (the tabs call it whenever they show), then the
     * merchant's additional-materials status.
     */
    @Override
    public void logout() {
        subscriptions.add(model.refreshUser().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Boolean updated) {
                sendMessage(MSG_USER_INFO, null);
                loadMerchantAdditionalStatus();
            }
        }));
    }

    private void loadMerchantAdditionalStatus() {
        subscriptions.add(model.loadAppVersion().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(String status) {
                sendMessage(MSG_MERCHANT_ADDITIONAL_STATUS, status);
            }
        }));
    }

    /**
     * While on, the account is reloaded every DELAY_MILLIS.
     */
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefreshSubscription != null) {
            subscriptions.remove(autoRefreshSubscription);
            autoRefreshSubscription = null;
        }
        if (autoRefresh) {
            autoRefreshSubscription = Observable.interval(HomeContract.DELAY_MILLIS, HomeContract.DELAY_MILLIS, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            refreshBalance();
                        }
                    });
            subscriptions.add(autoRefreshSubscription);
        }
    }

    /**
     * Counts the unread messages; the count also sets isRealNameVerified, which the work-platform
     * tab reads on MSG_UNREAD.
     */
    @Override
    public void checkUnread() {
        subscriptions.add(model.loadUnreadCount().subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Integer count) {
                view.updateUnread(count);
                sendMessage(MSG_UNREAD, null);
            }
        }));
    }

    /**
     * Pulls new messages; the pull ends with an unread-count event, which runs checkUnread.
     */
    @Override
    public void refreshUnread() {
        PushIntentService.start(view.getAppContext(), "0", "0", tag, true);
    }

    /**
     * A quiet update check: it only asks when an automatic check is due, and only speaks when
     * there is an update.
     */
    @Override
    public void checkUpdate() {
        checkUpdate(true);
    }

    @Override
    public void uploadAvatar(String path) {
        subscriptions.add(model.uploadAvatar(path).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity httpRespEntity) {
                if (httpRespEntity != null && !TextUtils.equals("200", httpRespEntity.getCode())) {
                    handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void handleIntent(Intent intent) {
        model.handleIntent(intent);
    }

    /**
     * Looks up a replace-card order left unfinished; the work-platform tab offers to resume it, or
     * starts a new one when there is none.
     */
    @Override
    public void queryReplaceCardOrder() {
        view.showProgressDialog(R.string.request_service);
        subscriptions.add(model.queryReplaceCardOrder().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ReplaceCardOrderRecoverRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(ReplaceCardOrderRecoverRespEntity entity) {
                view.dismissProgressDialog();
                sendMessage(MSG_REPLACE_CARD_ORDER, entity);
            }
        }));
    }

    /**
     * The privacy agreement dialog's accept: agrees on the server, refreshes the user and closes
     * the dialog.
     */
    @Override
    public void showDialog2(final Dialog dialog) {
        view.showProgressDialog(R.string.request_service);
        subscriptions.add(model.checkUpdateAvailable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(Boolean agreed) {
                view.dismissProgressDialog();
                if (agreed) {
                    dialog.dismiss();
                    sendMessage(MSG_USER_INFO, null);
                } else {
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }

    /**
     * Loads the team counts; the team tab redraws on MSG_INTERPERSONAL_INFO.
     */
    @Override
    public void queryAccountInfo() {
        subscriptions.add(model.loadInterpersonalInfo().subscribe(new Subscriber<InterpersonalInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(InterpersonalInfoRespEntity interpersonalInfoRespEntity) {
                sendMessage(MSG_INTERPERSONAL_INFO, null);
            }
        }));
    }

    /**
     * The home page lives in a tab, so its error/normal state goes to the tab rather than to the
     * activity.
     */
    @Override
    public void setViewState(String s, BridgeWebView webView) {
        sendMessage(MSG_WEB_STATE, s);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRefreshWeb(BusEventRefreshWebEntity entity) {
        sendMessage(MSG_RELOAD_WEB, null);
    }

    /**
     * A panel URL chosen elsewhere (a new city) is kept; the home tab loads it when it shows.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onChangePanelUrl(BusEventChangePanelUrlEntity entity) {
        model.storeAccessToken(entity.getPanelUrl());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUpdateUnreadCount(BusEventUpdateUnreadCountEntity entity) {
        checkUnread();
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
        autoRefreshSubscription = null;
        handlers.clear();
    }
}
