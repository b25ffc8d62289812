/*
 * Runs the card-writing flow for one order through a card reader. setCardInfo stores the order,
 * then writeCard reads the reader serial number on an IO thread and sends it with the order id to
 * the server, which returns the IMSI and SMSP kept in fields. startWriteCard reads the serial
 * number again and checks it against the stored one. It then writes the IMSI and SMSP through the
 * reader, passes the outcome to the model and, on success, reports the written card to the server.
 * The order, serial number, IMSI and SMSP fields are shared by these steps, so setCardInfo must be
 * called before any of them.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MadeCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.model.MadeCardPublicRepository;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.HomeActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MadeCardPresenter extends AbsPresenter<MadeCardContract.View, MadeCardContract.Model> implements MadeCardContract.Presenter {
    /**
     * The order in progress, set by setCardInfo. Every server request reads its order id and make
     * type from it, so those methods need setCardInfo to have run first.
     */
    public WebMadeCardEntity webCardEntity;
    /**
     * iccid holds the serial number from the last non-null read in writeCard; imsi and smsp hold
     * the values from the last request that returned code "200". All three stay null until those
     * steps succeed, and startWriteCard compares and writes them.
     */
    public String imsi, iccid, smsp;

    @Override
    public void attachView(MadeCardContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model = new MadeCardPublicRepository();
    }

    /**
     * Any value of what other than 513 or 515 is ignored, and the parent handler is not called.
     */
    @Override
    public void onResultObject(int what, Object object) {
        // 513 reports the reader as connected, 515 as disconnected
        switch (what) {
            case 513:
                view.bleStateChanged(true);
                break;
            case 515:
                view.bleStateChanged(false);
                break;
        }
    }

    /**
     * Any string result ends the pending step: the parent handling runs first, then the progress
     * dialog is closed and the message is shown as a toast.
     */
    @Override
    public void onResultString(int what, String message) {
        super.onResultString(what, message);
        view.dismissProgressDialog();
        view.showToast(message);
    }

    @Override
    public void setCardInfo(WebMadeCardEntity cardEntity) {
        // The entity must be stored before writeCard runs, because requestImsi, started from
        // writeCard, reads its order id and make type.
        this.webCardEntity = cardEntity;
        writeCard();
    }

    @Override
    public boolean isBleConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    /**
     * Asks the server for the order's card status. On any non-null response, whatever its code, it
     * opens HomeActivity and finishes the current screen.
     */
    @Override
    public void disconnectBle() {
        view.showProgressDialog(R.string.being_canceled);
        // A make type of "2" selects the public-proxy form of each request. The literal is the
        // receiver of equals, so a null make type gives false rather than throwing.
        final boolean isPublicProxy = "2".equals(webCardEntity.getMakeType());
        subscriptions.add(model.queryCardStatus(webCardEntity.getSysOrderId(), isPublicProxy)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The generic failure toast appears only when handleError returns false.
                        if (!handleError(e)) view.showToast(R.string.request_fail);
                    }

                    @Override
                    public void onNext(HttpRespEntity respEntity) {
                        if (respEntity != null) {
                            view.getActivity().startActivity(new Intent(view.getAppContext(), HomeActivity.class));
                            view.finish();
                        }
                    }
                }));
    }

    @Override
    public void writeCard() {
        view.showProgressDialog(R.string.reading_iccid_please_wait);
        // Reads the serial number on an IO thread and delivers it on the main thread, where the
        // view is updated. Emission is skipped if the subscriber has already unsubscribed.
        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String sn = DeviceManager.getInstance().getReaderSn();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(sn);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // A failed read tells the view the ICCID is unknown and leaves the stored
                        // iccid unchanged.
                        view.setIccid(null);
                    }

                    @Override
                    public void onNext(String sn) {
                        view.dismissProgressDialog();
                        view.setIccid(sn);
                        // A null serial number means no card was read. The view gets null, no IMSI
                        // request is made, and any iccid from an earlier read stays in place.
                        if (sn != null) {
                            requestImsi(sn);
                            MadeCardPresenter.this.iccid = sn;
                        }
                    }
                }));
    }

    @Override
    public String getImsi2() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public String getIccid() {
        // Returns the address of the device held by DeviceManager, or an empty string when no
        // device entity is held.
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();

        if (entity != null)
            return entity.getAddress();
        else
            return "";
    }

    @Override
    public void startWriteCard() {
        view.showProgressDialog(R.string.being_canceled);
        final boolean isPublicProxy = "2".equals(webCardEntity.getMakeType());
        // The emitted string encodes the result: an empty string means success and leads to
        // writeCard2, and any other text goes to writeCardFail. When the reader returns a null
        // serial number, the default write-failure text is emitted and writeSimInfo is not called.
        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String sn = DeviceManager.getInstance().getReaderSn();
                String error = "写卡失败";
                if (sn != null) {
                    // The card in the reader must be the one whose serial number was used to fetch
                    // the IMSI. Otherwise that IMSI would be written to a different card, so a
                    // mismatch emits a reinsert message instead.
                    if (TextUtils.equals(iccid, sn)) {
                        // If the reader id already equals the fetched IMSI, the write is skipped
                        // and treated as success (b = 1). Otherwise the byte returned by
                        // writeSimCard decides, and only 1 counts as success.
                        byte b = TextUtils.equals(DeviceManager.getInstance().getReaderId(), imsi) ?
                                1 :
                                DeviceManager.getInstance().writeSimCard(imsi, smsp);
                        if (b == 1) {
                            error = "";
                            model.writeSimInfo("1", error, webCardEntity.getSysOrderId(), isPublicProxy);
                        } else {
                            // On failure, status "0" is recorded while error keeps its default
                            // write-failure text, so the view still reports a failure.
                            model.writeSimInfo("0", "未知错误", webCardEntity.getSysOrderId(), isPublicProxy);
                        }
                    } else {
                        error = "当前卡板的ICCID和获取IMSI时的ICCID不一致，请重新插入对应卡片";
                    }
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(error);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String error) {
                        if (TextUtils.isEmpty(error)) {
                            // On success the progress dialog stays open; writeCard2 closes it when
                            // its report request completes or fails.
                            writeCard2();
                        } else {
                            view.dismissProgressDialog();
                            view.writeCardFail(error);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error here only closes the dialog, with no message to the user.
                        view.dismissProgressDialog();
                    }
                }));
    }

    /**
     * Fetches the IMSI and SMSP for this order and the given serial number. With code "200", both
     * are stored for startWriteCard and shown. Any other code goes to handleResponseCode, and the
     * view gets nulls plus the server message; the fields keep their earlier values.
     */
    private void requestImsi(String sn) {
        view.showProgressDialog(R.string.getting_imsi);
        final boolean isPublicProxy = "2".equals(webCardEntity.getMakeType());
        subscriptions.add(model.queryImsi(webCardEntity.getSysOrderId(), sn, isPublicProxy
        ).subscribe(new Subscriber<HttpRespEntity<GetImsiRespEntity>>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
                // On a request error, the view gets null for the IMSI, the SMSP and the message.
                view.setImsiAndSmsp(null, null, null);
            }

            @Override
            public void onNext(HttpRespEntity<GetImsiRespEntity> getImsiRespEntityHttpRespEntity) {
                if ("200".equals(getImsiRespEntityHttpRespEntity.getCode())) {
                    imsi = getImsiRespEntityHttpRespEntity.getData().getImsi();
                    smsp = getImsiRespEntityHttpRespEntity.getData().getSmsp();
                    view.setImsiAndSmsp(getImsiRespEntityHttpRespEntity.getData().getImsi(), getImsiRespEntityHttpRespEntity.getData().getSmsp(), null);
                } else {
                    handleResponseCode(getImsiRespEntityHttpRespEntity.getCode(), getImsiRespEntityHttpRespEntity.getMsg(), true);
                    view.setImsiAndSmsp(null, null, getImsiRespEntityHttpRespEntity.getMsg());
                }
            }
        }));
    }

    /**
     * Reports the card write to the server using the iccid stored by writeCard. Any non-null
     * response counts as success. Unlike disconnectBle, the failure toast here is shown even when
     * handleError handles the error.
     */
    private void writeCard2() {
        final boolean isPublicProxy = "2".equals(webCardEntity.getMakeType());
        subscriptions.add(model.reportCardWrite(webCardEntity.getSysOrderId(), iccid, isPublicProxy)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                        view.showToast(R.string.request_fail);
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        if (httpRespEntity != null) {
                            view.writeCardSuccess();
                        }
                    }
                }));
    }
}
