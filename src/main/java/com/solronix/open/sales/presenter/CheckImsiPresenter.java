/*
 * Drives an IMSI-then-ICCID read from the Bluetooth device and feeds the results to the view.
 * checkImsi subscribes to the model's IMSI stream. On a non-empty value it shows a masked IMSI and
 * chains into readIccid, which fills the ICCID and closes the progress dialog. A 15-second timer
 * races the IMSI read and, if that subscription is still live, cancels it and clears both fields.
 * Every subscription goes into the inherited subscriptions collection, and attachView must run
 * first because it creates the model.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CheckImsiContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.model.CheckImsiRepository;
import com.solronix.open.sales.utils.SystemInfoUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CheckImsiPresenter extends AbsPresenter<CheckImsiContract.View, CheckImsiContract.Model> implements CheckImsiContract.Presenter {

    /**
     * 读取IMSI的Subscription
     */
    public Subscription imsiSubscription;

    @Override
    public void checkImsi() {
        // When the Bluetooth service cannot be ensured, only a failure toast is shown and no
        // progress dialog is opened, so nothing needs dismissing.
        if (BluetoothDeviceService.ensureRunning(view.getAppContext())) {
            // 先读Imsi，再读ICCID
            view.showProgressDialog(R.string.checking_imsi);
            imsiSubscription = model.observeImsi().subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed read clears both IMSI and ICCID so values from an earlier check are
                    // not left on screen.
                    view.dismissProgressDialog();
                    view.showToast(R.string.read_imsi_fail);
                    view.setIccid("");
                    view.setImsi("");
                }

                @Override
                public void onNext(String imsi) {
                    if (!TextUtils.isEmpty(imsi)) {
                        // 成功
                        view.setImsi(imsi.substring(0,5) + "******" + imsi.substring(11));
                        // The progress dialog stays open here; readIccid is what closes it on this
                        // path.
                        readIccid();
                    } else {
                        view.dismissProgressDialog();
                        view.showToast(R.string.read_imsi_fail);
                        view.setIccid("");
                        view.setImsi("");
                    }
                }
            });
            subscriptions.add(imsiSubscription);

            // 设置硬件IMSI检测时长
            subscriptions.add(Observable.timer(15, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Fires once after 15 seconds on the main thread and acts only while
                            // the IMSI subscription is still live, so it does not report failure
                            // after that read has already ended.
                            if (imsiSubscription != null && !imsiSubscription.isUnsubscribed()) {
                                imsiSubscription.unsubscribe();
                                view.dismissProgressDialog();
                                view.showToast(R.string.read_imsi_fail);
                                view.setIccid("");
                                view.setImsi("");
                            }
                        }
                    }));
        } else {
            view.showToast(R.string.read_imsi_fail);
        }
    }

    @Override
    public String getNetworkType() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public String getDeviceAddress() {
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (deviceEntity != null) {
                return deviceEntity.getAddress();
            }
        }
        return "";
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void onResultObject(int inWhat, Object resultObject) {
        // 只在命令515返回时关闭进度框
        switch (inWhat) {
            // Code 513 is accepted but does nothing; codes other than 513 and 515 are ignored as
            // well.
            case 513:
                break;
            case 515:
                view.dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onResultString(int inWhat, String stringBuffer) {
        super.onResultString(inWhat, stringBuffer);
        // Runs after the base handling, whatever the code.
        view.dismissProgressDialog();
    }

    @Override
    public void attachView(CheckImsiContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model exists only after this point, so checkImsi and readIccid must not be called
        // before attachView.
        model = new CheckImsiRepository();
    }

    @Override
    public void readIccid() {
        // 如果设备正常，读取ICCID
        if (BluetoothDeviceService.ensureRunning(view.getAppContext())) {
            // Unlike the IMSI read, this stream has no timeout; the dialog closes only on
            // completion or error.
            subscriptions.add(model.observeIccid().subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    view.dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    view.dismissProgressDialog();
                    view.showToast(R.string.read_card_num_fail);
                }

                @Override
                public void onNext(String value) {
                    // A null ICCID leaves the field untouched and only toasts, while an empty
                    // string is still set on the view.
                    if (value != null) {
                        view.setIccid(value);
                    } else {
                        view.showToast(R.string.read_card_num_fail);
                    }
                }
            }));
        } else {
            view.dismissProgressDialog();
            view.showToast(R.string.read_card_num_fail);
        }
    }
}
