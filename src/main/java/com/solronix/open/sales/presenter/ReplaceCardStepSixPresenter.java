/*
 * Runs step six of replacing a card: it reads the card's ICCID from the connected reader, asks the
 * server for an IMSI and SMSP for that card, writes them to the SIM, and then commits the card
 * info before opening step seven. The public fields iccid, imsi and smsp are the shared state.
 * fetchImsi fills iccid, fetchImsi2 fills imsi and smsp, and saveCardInfo reads all three, so
 * saveCardInfo depends on the earlier reads having succeeded. Reader calls run on the IO
 * scheduler, results reach the view on the main thread, and every subscription goes into
 * subscriptions.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepSixContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ReplaceCardStepSixRepository;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.ReplaceCardStepSevenActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReplaceCardStepSixPresenter extends AbsPresenter<ReplaceCardStepSixContract.View, ReplaceCardStepSixContract.Model>
        implements ReplaceCardStepSixContract.Presenter {
    /**
     * Set in fetchImsi even when the reader returns null or empty. saveCardInfo compares the
     * reader's current serial against it to confirm the same card is still inserted.
     */
    public String iccid;

    /**
     * Only a "200" IMSI response sets this. saveCardInfo writes it to the card, and also compares
     * it with the reader id to decide whether a write is needed at all.
     */
    public String imsi;

    /**
     * Returned by getImsi4 and passed along with imsi to writeSimCard.
     */
    public String smsp;

    @Override
    public void attachView(ReplaceCardStepSixContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is created here, so every call that uses model needs attachView to have run
        // first.
        model = new ReplaceCardStepSixRepository();
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public String getNetworkType() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public String getImsi4() {
        // Stays null until a "200" response in fetchImsi2.
        return smsp;
    }

    @Override
    public String getPhoneNum() {
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        // Falls back to an empty string when no device entity is known.
        return deviceEntity != null ? deviceEntity.getAddress() : "";
    }

    @Override
    public void fetchImsi(final String cardNum) {
        view.showProgressDialog(R.string.reading_iccid_please_wait);

        // Emits one flag per subscription: 1 if the reader serial is non-empty, otherwise 0. The
        // serial is stored in iccid on the IO thread before the flag is emitted.
        Observable<Byte> iccidResultFlag = Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                String value = DeviceManager.getInstance().getReaderSn();
                iccid = value;
                byte val = (byte) (!TextUtils.isEmpty(value) ? 1 : 0);
                // Emits nothing once the subscriber has unsubscribed, for example after its
                // subscription is dropped.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(val);
                    subscriber.onCompleted();
                }
            }
        });

        subscriptions.add(iccidResultFlag.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Byte>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        view.readIccidFail("读取ICCID失败，请尝试重新读取");
                    }

                    @Override
                    public void onNext(Byte value) {
                        view.dismissProgressDialog();
                        // A flag of 0 (null or empty serial) gives a read-failure message. Any
                        // other value except -1 and -2 counts as success: it publishes iccid and
                        // chains straight into the IMSI request.
                        if (value == 0 || value == -2) {
                            view.readIccidFail("读取ICCID失败，请尝试重新读取");
                        } else if (value == -1) {
                            view.readIccidFail("当前卡板为非空卡，请更换卡板重新读取");
                        } else {
                            view.readIccidSuccess(iccid);

                            fetchImsi2(cardNum);
                        }
                    }
                }));
    }

    private void fetchImsi2(String cardNum) {
        view.showProgressDialog(R.string.getting_imsi);
        // The server receives both the card number and the ICCID that was just read.
        subscriptions.add(model.getImsi(cardNum, iccid).subscribe(new Subscriber<HttpRespEntity<GetImsiRespEntity>>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
                // The view is told the IMSI fetch failed even after handleError has processed the
                // error.
                view.getImsiFail(view.getAppContext().getString(R.string.get_imsi_fail));
            }

            @Override
            public void onNext(HttpRespEntity<GetImsiRespEntity> getImsiResp) {
                // For example, a "3000" code shows the server message in a dialog of type 3 and
                // leaves imsi and smsp untouched. Codes other than "200" and "3000" go to
                // handleResponseCode.
                if ("200".equals(getImsiResp.getCode())) {
                    imsi = getImsiResp.getData().getImsi();
                    smsp = getImsiResp.getData().getSmsp();
                    view.getImsiSuccess(imsi);
                } else if ("3000".equals(getImsiResp.getCode())) {
                    view.showDialog(getImsiResp.getMsg(), 3);
                } else {
                    handleResponseCode(getImsiResp.getCode(), getImsiResp.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void requestIccid(String iccid) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.requestIccid(iccid).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgressDialog();
                handleError(throwable);
            }

            @Override
            public void onNext(HttpRespEntity respEntity) {
                // Any non-null response returns to HomeActivity and finishes this screen. A null
                // response keeps the user here.
                if (respEntity != null) {
                    Intent intent = new Intent(view.getActivity(), HomeActivity.class);
                    view.getActivity().startActivity(intent);
                    view.finish();
                }
            }
        }));
    }

    @Override
    public void onResultObject(int type, Object obj) {
        // Re-check the Bluetooth state on these device events
        switch (type) {
            case 513:
            case 515:
                view.checkBleState();
                break;
        }
    }

    @Override
    public void onResultString(int type, String str) {
        super.onResultString(type, str);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void saveCardInfo(final String cardNo, final String cardType) {
        view.showProgressDialog(R.string.being_canceled);

        // The checks run in order. A null serial throws "-2", and a serial that differs from iccid
        // throws "-3". The thrown exceptions reach onError with these codes as their messages.
        Observable<Byte> writeCardResultFlag = Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                byte val;
                // 获取读取到的iccid
                String readIccid = DeviceManager.getInstance().getReaderSn();
                if (readIccid == null) {
                    throw new IllegalArgumentException("-2");
                }
                if (!TextUtils.equals(readIccid, iccid)) {
                    throw new IllegalArgumentException("-3");
                }
                // If the reader id already equals imsi, the card counts as written (1), and no
                // write is done and no write time is uploaded.
                if (TextUtils.equals(DeviceManager.getInstance().getReaderId(), imsi)) {
                    val = 1;
                } else {
                    // writeSimCard returns a byte status. Only 1 is logged as success; any other
                    // value is logged as a failure.
                    val = DeviceManager.getInstance().writeSimCard(imsi, smsp);
                    // 上传写卡时间
                    if (val == 1) {
                        // The upload starts from the IO thread inside the emitter and is not
                        // waited on.
                        saveWriteCardTime(cardNo, "1", "");
                    } else {
                        saveWriteCardTime(cardNo, "0", "未知错误");
                    }
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(val);
                    subscriber.onCompleted();
                }
            }
        });

        // Only a write status of 1 goes on to model.saveCardInfo(cardNo, iccid). For example, a
        // status of 0 becomes an IllegalArgumentException with "-4", which onError turns into the
        // write-failure message.
        Subscription subscription = writeCardResultFlag.subscribeOn(Schedulers.io())
                .flatMap(new Func1<Byte, Observable<HttpRespEntity>>() {
                    @Override
                    public Observable<HttpRespEntity> call(Byte writeStatus) {
                        if (writeStatus == 1) {
                            return model.saveCardInfo(cardNo, iccid);
                        } else {
                            throw new IllegalArgumentException("-4");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // When handleError returns true it has dealt with the error, so the code
                        // mapping below is skipped.
                        if( handleError(e)){
                            return;
                        }
                        // Codes that are not listed, and non-IllegalArgumentException errors, only
                        // dismiss the progress dialog.
                        if (e instanceof IllegalArgumentException) {
                            IllegalArgumentException iae = (IllegalArgumentException) e;
                            if ("-4".equals(iae.getMessage())) {
                                view.writeCardFail("写卡失败");
                            } else if ("-2".equals(iae.getMessage())) {
                                view.writeCardFail("读取失败，请检查设备连接和卡片是否放置在设备内");
                            } else if ("-1".equals(iae.getMessage())) {
                                view.writeCardFail("当前卡板为非空卡，请更换卡板");
                            } else if ("-3".equals(iae.getMessage())) {
                                view.writeCardFail("当前卡板的ICCID和获取IMSI时的ICCID不一致，请重新插入对应卡片");
                            }
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity respEntity) {
                        // A null commit response keeps the user here. Otherwise the flow moves on
                        // to step seven with what step six passed as cardNo and cardType: the
                        // order id and the order's creation time.
                        if (respEntity != null) {
                            ReplaceCardStepSevenActivity.start(view.getActivity(), cardNo, cardType);

                            view.finish();
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    private void saveWriteCardTime(String cardNo, String writeStatus, String failedReason) {

        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        String phoneNum = deviceEntity != null ? deviceEntity.getAddress() : "";
        // The timestamp is the current epoch time in milliseconds as a string, and the phone
        // number comes from the device address. The two constant "1" arguments are passed as they
        // stand.
        WriteCardTimeEntity writeCardTimeEntity = new WriteCardTimeEntity(System.currentTimeMillis() + "",
                "1", phoneNum, writeStatus, failedReason, cardNo, "1");

        List<WriteCardTimeEntity> logs = new ArrayList<>();
        logs.add(writeCardTimeEntity);

        // Wrapped as a one-element list. The response and any error are ignored, so a failed
        // upload never affects the write flow.
        subscriptions.add(model.writeCardTime(logs)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {

                    }
                }));
    }
}
