/*
 * A base presenter that ties an IView to app-wide services across its lifecycle. attachView
 * registers it with App. resume marks it as top layer, registers its device listener and may start
 * push. stop undoes the top-layer and listener steps, and destroy unregisters it, clears every Rx
 * subscription, destroys the model and drops the view. It also turns server codes and throwables
 * into dialogs or toasts, and runs user-action upload, local save, local clearing and update
 * checks. The background work runs through subscriptions, so destroy can cancel it.
 */
package com.solronix.open.sales.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.http.req.UserActionsUploadReqEntity;
import com.solronix.open.sales.entity.http.resp.CheckUpdateRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.impl.IWeakDeviceResultListener;
import com.solronix.open.sales.model.HttpRepository;
import com.solronix.open.sales.service.PushIntentService;
import com.solronix.open.sales.throwable.MandatoryUpgradeException;
import com.solronix.open.sales.utils.UpdateHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class AbsPresenter<T extends IView, S extends IModel> implements IPresenter<T, S> {

    /**
     * 全局唯一标记
     */
    public final String tag = getClass().getSimpleName() + "_" + System.currentTimeMillis();

    /**
     * 当前绑定的View
     */
    public T view;

    /**
     * Presenter使用的{@link IModel}，由子类初始化
     */
    public S model;


    /**
     * Built around this presenter. It is added in resume, removed in both stop and destroy, and
     * set to null by destroy.
     */
    public IWeakDeviceResultListener deviceListener = new IWeakDeviceResultListener(this);


    /**
     * Collects every subscription started here so that destroy can unsubscribe them in one clear()
     * call.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * @param view               IView子类
     * @param savedInstanceState 状态Bundle
     */
    @CallSuper
    @Override
    public void attachView(T view, @Nullable Bundle savedInstanceState) {
        this.view = view;
        App.instance.addPresenter(this);
    }

    @Override
    public void showMandatoryUpgrade(final PackageEntity packageEntity) {
        // The upgrade is marked non-optional before the dialog is posted to the UI thread. Posting
        // lets callers on any thread use this.
        UpdateHelper.setUpgradeOptional(view.getAppContext(), false);
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showMandatoryUpgradeDialog(packageEntity);
            }
        });
    }

    @Override
    public boolean handleResponseCode(String code, String errMsg, boolean unexpectedValueShouldShowErrMsg) {
        // 返回true表示该状态码已被处理（弹框提示），200及未列出的状态码在不要求提示时返回false

        if (TextUtils.equals(code, "200")) {
            return false;
        }

        // Codes are grouped by the dialog type passed to showDialog. These five get 1, 722 gets 2,
        // 3000 and 678 get 3, and any other code gets 0 when the flag is set. Each listed code
        // returns true even when no view is attached.
        if (TextUtils.equals(code, "617") || TextUtils.equals(code, "671") || TextUtils.equals(code, "609") || TextUtils.equals(code, "610") || TextUtils.equals(code, "674")) {
            if (view != null) {
                view.showDialog(errMsg, 1);
            }
            return true;
        }

        if (TextUtils.equals(code, "722")) {
            if (view != null) {
                view.showDialog(errMsg, 2);
            }
            return true;
        }

        if (TextUtils.equals(code, "3000") || TextUtils.equals(code, "678")) {
            if (view != null) {
                view.showDialog(errMsg, 3);
            }
            return true;
        }

        // 649 and 653 open the activation dialog with opposite boolean pairs instead of
        // showDialog.
        if (TextUtils.equals(code, "649")) {
            if (view != null) {
                view.showActivationDialog(true, false);
            }
            return true;
        }

        if (TextUtils.equals(code, "653")) {
            if (view != null) {
                view.showActivationDialog(false, true);
            }
            return true;
        }

        // Example: code "500" with the flag true shows showDialog(errMsg, 0) and returns true;
        // with the flag false it returns false.
        if (unexpectedValueShouldShowErrMsg) {
            if (view != null) {
                view.showDialog(errMsg, 0);
            }
            return true;
        }

        //其余类型都不拦截
        return false;

    }

    @Override
    public boolean handleError(Throwable throwable) {
        // Returning false with no view lets the caller fall back to its own handling.
        if (view == null) {
            return false;
        }

        int messageId;
        // ConnectException and SocketTimeoutException are both IOException subclasses, so they
        // must be tested first. Otherwise they would get the generic IO message.
        if (throwable instanceof ConnectException) {
            messageId = R.string.connect_exception;
        } else if (throwable instanceof SocketTimeoutException) {
            messageId = R.string.timeout_exception;
        } else if (throwable instanceof IOException) {
            messageId = R.string.io_exception;
        } else if (throwable instanceof MandatoryUpgradeException) {
            // Counted as handled without a toast.
            return true;
        } else {
            return false;
        }

        view.showToast(messageId);
        return true;
    }

    @CallSuper
    @Override
    public void saveInstanceState(@NonNull Bundle outState) {
        //标记已经保存过
        outState.putBoolean("state_extra_saved_state", true);
    }

    @Override
    public boolean hasSavedState(@Nullable Bundle savedState) {
        // A null bundle, or one without the marker, gives false.
        return savedState != null && savedState.getBoolean("state_extra_saved_state", false);
    }

    /**
     * {@inheritDoc}
     * <p>注册为顶层Presenter，注册设备监听，并按需启动推送</p>
     */
    @CallSuper
    @Override
    public void resume() {
        // Runs on every resume, so the most recently resumed presenter becomes App's top layer.
        App.instance.setTopLayerPresenter(this);

        DeviceManager.getInstance().ensureService();
        // Checking first keeps repeated resume calls from registering the same listener twice.
        if (!DeviceManager.getInstance().hasListener(deviceListener)) {
            DeviceManager.getInstance().addListener(deviceListener);
        }

        if (shouldStartPush()) {
            // Requires an attached view, since getAppContext is called on it. Subclasses opt out
            // by overriding shouldStartPush.
            PushIntentService.start(view.getAppContext(), "0", "0", tag, true);
        }

    }

    public boolean shouldStartPush() {
        return true;
    }

    public void uploadUserActions() {

        // The DB read happens inside the OnSubscribe, so subscribeOn(Schedulers.io()) moves it off
        // the main thread.
        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<List<UserActionsUploadReqEntity.DataBean>>() {
            @Override
            public void call(Subscriber<? super List<UserActionsUploadReqEntity.DataBean>> subscriber) {
                subscriber.onNext(CommDbSource.getUserActions());
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<UserActionsUploadReqEntity.DataBean>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<UserActionsUploadReqEntity.DataBean> entityList) {
                // A null or empty list skips the network call and emits false, which onNext
                // records through onUserActionsUploadFailed.
                if (entityList == null || entityList.isEmpty()) {
                    return Observable.just(false);
                } else {
                    return HttpRepository.getInstance().uploadUserActions(entityList).map(new Func1<HttpRespEntity, Boolean>() {
                        @Override
                        public Boolean call(HttpRespEntity entity) {
                            // Only a non-null response with code "200" counts as uploaded.
                            return entity != null && TextUtils.equals(entity.getCode(), "200");
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors from both the DB read and the upload request end up here.
                CommDbSource.onUserActionsUploadFailed();
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if (isSuccess) {
                    CommDbSource.onUserActionsUploaded();
                } else {
                    CommDbSource.onUserActionsUploadFailed();
                }
            }
        }));
    }

    @Override
    public void saveInBackground(final String txCode) {
        // CommDbSource.save runs on the io thread. The emitted value is not used by the empty
        // subscribe().
        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                CommDbSource.save(txCode);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe());
    }

    @Override
    public void clearLocalData() {
        // The existing shared instance is reused when there is one. Otherwise one is created with
        // the view's context, or with App.instance when no view is attached.
        if (CommDbSource.isInitialized()) {
            CommDbSource.getInstance().clear();
        } else {
            CommDbSource dbSource;
            try {
                if (view != null) {
                    dbSource = CommDbSource.getInstance(view.getAppContext());
                } else {
                    dbSource = CommDbSource.getInstance(App.instance);
                }
                dbSource.clear();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void pause() {

    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void stop() {
        // Undoes the top-layer and listener steps of resume while keeping App's registration,
        // which only destroy removes.
        App.instance.removeTopLayerIfMatch(this);
        DeviceManager.getInstance().removeListener(deviceListener);
    }

    @Override
    public void onResultString(int originCode, String originObj) {

    }

    @Override
    public void onResultObject(int originCode, Object originObj) {

    }

    @CallSuper
    @Override
    public void destroy() {
        // Unregistering and clearing subscriptions before nulling the view means pending Rx
        // callbacks are unsubscribed before they could reach a null view.
        App.instance.removePresenter(this);
        DeviceManager.getInstance().removeListener(deviceListener);
        deviceListener = null;
        subscriptions.clear();
        if (model != null) {
            model.destroy();
        }
        model = null;
        view = null;
    }

    @Override
    public T getView() {
        return view;
    }

    @Override
    public void checkUpdate(final boolean checkQuietly) {
        // A visible check shows progress immediately. A quiet check returns without a request
        // unless UpdateHelper reports that an automatic check is due.
        if (!checkQuietly) {
            view.showProgressDialog(R.string.checking_update);
        } else {
            if (!UpdateHelper.shouldAutoCheck(view.getAppContext())) {
                return;
            }
        }

        subscriptions.add(HttpRepository.getInstance().checkUpdate().subscribe(new Subscriber<CheckUpdateRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Once destroy has cleared the view, late results are dropped.
                if (view == null) {
                    return;
                }

                if (!checkQuietly) {
                    view.dismissProgressDialog();
                }
                if (!handleError(e)) {
                    view.showToast(R.string.check_update_fail);
                }
                // The check time is recorded on failure too, just as onNext records it for every
                // response.
                UpdateHelper.saveLastCheckTime(view.getAppContext(), System.currentTimeMillis());
            }

            @Override
            public void onNext(CheckUpdateRespEntity entity) {
                if (view == null) {
                    return;
                }

                UpdateHelper.saveLastCheckTime(view.getAppContext(), System.currentTimeMillis());
                // Quiet checks stay silent when the response is empty or there is no newer
                // package. Visible checks show a failure toast or the up-to-date toast instead.
                if (entity == null) {
                    if (checkQuietly) {
                        return;
                    }
                    view.dismissProgressDialog();
                    view.showToast(R.string.check_update_fail);
                    return;
                }

                PackageEntity packageEntity = entity.getPackageInfo();
                if (packageEntity == null) {
                    if (checkQuietly) {
                        return;
                    }
                    view.dismissProgressDialog();
                    view.showToast(R.string.is_the_latest_version);
                    return;
                }

                if (!checkQuietly) {
                    view.dismissProgressDialog();
                }

                // validTag 1 gives an optional upgrade. Any other value, such as 0, is treated as
                // mandatory.
                if (packageEntity.getValidTag() == 1) {
                    UpdateHelper.setUpgradeOptional(view.getAppContext(), true);
                    view.showUpgradeDialog(packageEntity);
                } else {
                    UpdateHelper.setUpgradeOptional(view.getAppContext(), false);
                    view.showMandatoryUpgradeDialog(packageEntity);
                }
            }
        }));
    }
}
