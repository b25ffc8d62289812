/*
 * Gets a card ICCID, either from a reader or by manual entry, checks it with the server, and
 * reports success or failure to the view. startReading subscribes to the model's read results and
 * passes a valid ICCID to submitCardInfo with isManual false and the connected device's address.
 * Connection, network and device-state queries go to DeviceManager and SystemInfoUtil. The
 * repository is created in attachView, which must come before the other calls.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CardActivationReadCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;
import com.solronix.open.sales.model.CardActivationReadCardRepository;
import com.solronix.open.sales.throwable.HttpErrorCodeException;
import com.solronix.open.sales.utils.SystemInfoUtil;

import rx.Subscriber;

public class CardActivationReadCardPresenter extends AbsPresenter<CardActivationReadCardContract.View, CardActivationReadCardContract.Model> implements CardActivationReadCardContract.Presenter {

    @Override
    public void attachView(CardActivationReadCardContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new CardActivationReadCardRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void startReading() {
        view.showProgressBar(R.string.reading_iccid_in_progress);
        subscriptions.add(model.observeReadResult().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                view.onQueryFailed(false, null);
            }

            @Override
            public void onNext(String iccid) {
                view.hideProgressBar();
                // Only a 20-character value is accepted, and it is cut to its first 19 characters;
                // for example, a 20-digit read keeps digits 1 to 19. An empty or null value, or
                // any other length, counts as a failed read with no error code.
                if (!TextUtils.isEmpty(iccid) && iccid.length() == 20) {
                    iccid = iccid.substring(0, 19);
                    // The card number comes from getCardNumberValue, so it is an empty string when
                    // no device is connected.
                    submitCardInfo(iccid, false, getCardNumberValue());
                } else {
                    view.onQueryFailed(false, null);
                }
            }
        }));
    }

    @Override
    public void submitCardInfo(final String iccid, final boolean isManual, final String cardNumber) {
        view.showProgressBar(R.string.querying);
        subscriptions.add(model.checkCard(iccid, isManual, cardNumber).subscribe(new Subscriber<CardActivityCheckRespEntity>() {
            @Override
            public void onCompleted() {
                // The bar is hidden on completion rather than in onNext, so it stays visible until
                // the stream ends.
                view.hideProgressBar();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                // The server's message is the exception message only for HttpErrorCodeException.
                // Otherwise the view gets null.
                String errorCode = null;
                if(e instanceof HttpErrorCodeException){
                    errorCode = e.getMessage();
                }
                view.onQueryFailed(isManual, errorCode);
                if (!handleError(e)) {
                    view.showToast(R.string.query_fail);
                }
            }

            @Override
            public void onNext(CardActivityCheckRespEntity cardActivityCheckRespEntity) {
                if (cardActivityCheckRespEntity != null) {
                    view.onQuerySucceed(isManual, iccid, cardActivityCheckRespEntity);
                } else {
                    // A null entity is reported as a failure with the code "0".
                    view.onQueryFailed(isManual, "0");
                }
            }
        }));
    }

    @Override
    public String getCardNumberValue() {
        String cardNumber = "";
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (deviceEntity != null) {
                cardNumber = deviceEntity.getAddress();
            }
        }
        return cardNumber;
    }

    @Override
    public boolean isReading() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public boolean isCardValid() {
        return SystemInfoUtil.isNetworkConnected();
    }

    @Override
    public String getReadCardStatus() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public void onResultObject(int code, Object obj) {
        // Codes 513 and 515 are the only ones that make the view refresh its device state; all
        // other codes and obj are ignored.
        if(code == 513 || code == 515){
            view.onDeviceStateChanged();
        }
    }
}
