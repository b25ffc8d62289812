/*
 * Drives the deposit screen: it queries the merchant's deposit and level data through
 * DepositRepository, pushes the figures into the view, and starts a deposit payment through either
 * the WeChat or the Alipay SDK. attachView must run first, since it creates the model and the
 * WeChat API handle and registers with RxBus; destroy undoes that registration. loadDepositLevel
 * fills depositInfo and orderId, which the pay methods and setUpgradeVisible then read. Each
 * request is added to subscriptions and reports through progress dialogs and toasts, while WeChat
 * results come back later as RxBus events.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.DepositContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.http.resp.DepositAliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.DepositWechatPayRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryDepositInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.UpgradeListEntity;
import com.solronix.open.sales.model.DepositRepository;

import rx.Subscriber;

/**
 * @desc 保证金
 */

public class DepositPresenter extends AbsPresenter<DepositContract.View, DepositContract.Model>
        implements DepositContract.Presenter {
    /**
     * Filled, together with platinumDesc, from the upgrade list entry whose level is "2"; stays
     * null until a query returns such an entry.
     */
    public String platinumNeedle;
    /**
     * Filled, together with vipDesc, from the upgrade list entry whose level is "3"; stays null
     * until a query returns such an entry.
     */
    public String vipNeedle;
    public String platinumDesc;
    public String vipDesc;
    /**
     * Last non-null result of loadDepositLevel. setUpgradeVisible, payDeposit and selectDeposit
     * dereference it, so a query must have delivered a result before they are called.
     */
    public QueryDepositInfoRespEntity depositInfo;
    public IWXAPI wxApi;
    /**
     * Order id shared by all flows: overwritten by each query result and by each successful pay
     * request, and sent by refreshDeposit to close that order.
     */
    public String orderId;

    @Override
    public void attachView(DepositContract.View view, @Nullable Bundle saveInstanceState) {
        // Runs before the WeChat setup below, which reads this.view to get the activity.
        super.attachView(view, saveInstanceState);
        model = new DepositRepository();
        wxApi = WXAPIFactory.createWXAPI(this.view.getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Registering lets wxPayEntry receive WeChat pay results posted on the bus; destroy
        // unregisters so no events reach the presenter after teardown.
        RxBus.get().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
        wxApi.unregisterApp();
    }

    @Override
    public String getDepositStatus() {
        // Returns the description from the level "2" upgrade entry; null before any query has set
        // it.
        return platinumDesc;
    }

    @Override
    public String getDepositAmount() {
        // Returns the description from the level "3" upgrade entry; null before any query has set
        // it.
        return vipDesc;
    }

    @Override
    public QueryDepositInfoRespEntity getDepositInfo() {
        return depositInfo;
    }

    @Override
    public String getDepositTip() {
        // Returns the needle value from the level "3" upgrade entry.
        return vipNeedle;
    }

    /**
     * 关闭当前保证金订单
     */
    @Override
    public void refreshDeposit() {
        view.showProgressDialog(R.string.being_canceled);
        // Sends whatever orderId the last query or pay request stored.
        subscriptions.add((model.submitDeposit(orderId)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!DepositPresenter.this.handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        // A null response is ignored, which leaves the upgrade dialog open and
                        // shows no toast.
                        if (entity != null) {
                            view.showToast(R.string.order_closed);
                            view.dismissUpgradeDialog();
                        }
                    }
                })));
    }

    @Override
    public void loadDepositLevel() {
        // The dialog is closed in onCompleted or onError, so it stays up for the whole request.
        view.showProgressDialog(R.string.querying_deposit_info);
        subscriptions.add(model.fetchDepositLevel()
                .subscribe(new Subscriber<QueryDepositInfoRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!DepositPresenter.this.handleError(e)) {
                            view.showToast(R.string.query_deposit_info_failed);
                        }
                    }

                    @Override
                    public void onNext(QueryDepositInfoRespEntity entity) {
                        if (entity != null) {
                            depositInfo = entity;
                            orderId = entity.getBondOrderId();
                            // Updating "0" draws the normal screen; any other value, null
                            // included, hands over to setUpgradeVisible(false), which shows the
                            // upgrade dialog and queries again.
                            if ("0".equals(entity.getUpdating())) {
                                view.setBalanceText(entity.getBond());
                                // Merchant level "3" passes true with the level name; every other
                                // value passes false.
                                if ("3".equals(entity.getMerchantLevel())) {
                                    view.setCurrentLevelText(entity.getMerchantLevelName(), true);
                                } else {
                                    view.setCurrentLevelText(entity.getMerchantLevelName(), false);
                                }
                                // Only levels "2" and "3" are read and other entries are skipped.
                                // The platinum flag is true when the list has more than one entry,
                                // the VIP flag when it has exactly one: a list with levels 2 and 3
                                // gives true and false, a list with only level 3 gives the VIP
                                // flag true.
                                for (UpgradeListEntity upgradeEntity : entity.getUpgradeList()) {
                                    if ("2".equals(upgradeEntity.getLevel())) {
                                        platinumNeedle = upgradeEntity.getNeedle();
                                        platinumDesc = upgradeEntity.getDesc();
                                        view.setPlatinumText(upgradeEntity.getLevelName(),
                                                entity.getUpgradeList().size() > 1);
                                    } else if ("3".equals((upgradeEntity.getLevel()))) {
                                        vipNeedle = upgradeEntity.getNeedle();
                                        vipDesc = upgradeEntity.getDesc();
                                        view.setVipText(upgradeEntity.getLevelName(),
                                                entity.getUpgradeList().size() == 1);
                                    }
                                }
                                // Shown after the loop, from top-level fields of the response
                                // rather than from any list entry.
                                view.setCondition(entity.getNextLevel(), entity.getUpdNeedNums(),
                                        entity.getGetBondNeedNums());
                            } else {
                                setUpgradeVisible(false);
                            }
                        }
                    }
                }));
    }

    @Override
    public void setUpgradeVisible(boolean visible) {
        // The dialog gets no user details when visible is true or when the updating user id equals
        // model.getDepositToken(); otherwise it names that other user. With visible false this
        // reads depositInfo, which must already be set.
        if (visible || TextUtils.equals(depositInfo.getUpdatingUserId(),
                model.getDepositToken())) {
            view.showUpgradeDialog(null, null);
        } else {
            view.showUpgradeDialog(depositInfo.getUpdatingUserName(),
                    depositInfo.getUpdatingUserId());
        }

        // On a result it closes the upgrade dialog and redraws the screen as loadDepositLevel
        // does, but it neither stores depositInfo nor checks the updating flag. Errors are
        // dropped, so on failure the dialog stays open.
        subscriptions.add((model.fetchDepositInfo()
                .subscribe(new Subscriber<QueryDepositInfoRespEntity>() {
                    @Override
                    public void onCompleted() {
                        // 升级状态查询不显示加载框
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 升级状态查询不显示加载失败的信息
                    }

                    @Override
                    public void onNext(QueryDepositInfoRespEntity entity) {
                        orderId = entity.getBondOrderId();
                        view.dismissUpgradeDialog();
                        view.setBalanceText(entity.getBond());
                        if ("3".equals(entity.getMerchantLevel())) {
                            view.setCurrentLevelText(entity.getMerchantLevelName(), true);
                        } else {
                            view.setCurrentLevelText(entity.getMerchantLevelName(), false);
                        }

                        for (UpgradeListEntity upgradeEntity : entity.getUpgradeList()) {
                            if ("2".equals(upgradeEntity.getLevel())) {
                                platinumNeedle = upgradeEntity.getNeedle();
                                platinumDesc = upgradeEntity.getDesc();
                                view.setPlatinumText(upgradeEntity.getLevelName(),
                                        entity.getUpgradeList().size() > 1);
                            } else if ("3".equals((upgradeEntity.getLevel()))) {
                                vipNeedle = upgradeEntity.getNeedle();
                                vipDesc = upgradeEntity.getDesc();
                                view.setVipText(upgradeEntity.getLevelName(),
                                        entity.getUpgradeList().size() == 1);
                            }
                        }
                        view.setCondition(entity.getNextLevel(), entity.getUpdNeedNums(),
                                entity.getGetBondNeedNums());
                    }
                })));
    }

    @Override
    public String getDepositLevelText() {
        // Returns the needle value from the level "2" upgrade entry.
        return platinumNeedle;
    }

    @Override
    public void payDeposit(String payType) {
        // Checked before any request, so no order is created when WeChat is not installed.
        if (!wxApi.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
            return;
        }
        view.showProgressDialog(R.string.apply_request);
        // The merchant level comes from depositInfo, so loadDepositLevel must have stored a result
        // first.
        subscriptions.add((model.requestDepositWeChatPay(
                depositInfo.getMerchantLevel(), payType)
                .subscribe(new Subscriber<HttpRespEntity<DepositWechatPayRespEntity>>() {
                    // Left empty because onNext and onError already close the progress dialog.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!DepositPresenter.this.handleError(e)) {
                            view.showToast(R.string.pay_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity<DepositWechatPayRespEntity> entity) {
                        // Code "200" builds a PayReq from the server-signed fields and hands it to
                        // WeChat; the outcome arrives later through wxPayEntry. "683" opens the
                        // upgrade flow via setUpgradeVisible(true); any other code goes to
                        // handleResponseCode with its message.
                        if (TextUtils.equals(entity.getCode(), "200")) {
                            DepositWechatPayRespEntity respEntity = entity.getData();
                            orderId = respEntity.getOrderId();
                            // 组装微信支付请求
                            PayReq request = new PayReq();
                            request.appId = respEntity.getAppid();
                            request.partnerId = respEntity.getPartnerid();
                            request.prepayId = respEntity.getPrepayid();
                            request.nonceStr = respEntity.getNoncestr();
                            request.timeStamp = respEntity.getTimestamp();
                            // Fixed package value that WeChat app payment expects; it is not taken
                            // from the response.
                            request.packageValue = "Sign=WXPay";
                            request.sign = respEntity.getSign();

                            wxApi.sendReq(request);
                            view.dismissProgressDialog();
                        } else if (TextUtils.equals(entity.getCode(), "683")) {
                            view.dismissProgressDialog();
                            setUpgradeVisible(true);
                        } else {
                            view.dismissProgressDialog();
                            handleResponseCode(entity.getCode(), entity.getMsg(), true);
                        }
                    }
                })));
    }

    /**
     * Called by RxBus on the main thread when a BusEventWXPayEntryEntity is posted; only the error
     * code is forwarded to the view.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity event) {
        view.wxPayEntry(event.getErrCode());
    }

    /**
     * Alipay counterpart of payDeposit, with the same "200", "683" and fallback handling and the
     * same dependence on depositInfo.
     */
    @Override
    public void selectDeposit(String payType) {
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add((model.requestDepositAliPay(
                depositInfo.getMerchantLevel(), payType)
                .subscribe(new Subscriber<HttpRespEntity<DepositAliPayRespEntity>>() {
                    // Left empty because onNext and onError already close the progress dialog.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!DepositPresenter.this.handleError(e)) {
                            view.showToast(R.string.pay_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity<DepositAliPayRespEntity> entity) {
                        if (TextUtils.equals(entity.getCode(), "200")) {
                            orderId = entity.getData().getOrderId();
                            // Only the sign value is passed to PayTask.pay as the order string.
                            final String data = entity.getData().getSign();
                            // PayTask.pay blocks until Alipay returns, so it runs on a new thread,
                            // and every view call from there is posted back with runOnUiThread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(view.getActivity());
                                    String result = alipay.pay(data, true);
                                    AlipayResultEntity resultObj = new AlipayResultEntity(result);
                                    String resultStatus = resultObj.getResultStatus();
                                    // Status "9000" shows success and reopens the upgrade flow;
                                    // "8000" only shows a checking message; "6001" and any other
                                    // status show a cancel or failure message and call
                                    // refreshDeposit to close the order stored above.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.pay_success);
                                                setUpgradeVisible(true);
                                            }
                                        });
                                    } else {
                                        if (TextUtils.equals(resultStatus, "8000")) {
                                            view.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.showToast(R.string.checking_pay_state);
                                                }
                                            });
                                        } else if (TextUtils.equals(resultStatus, "6001")) {
                                            view.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.showToast(R.string.pay_cancel);
                                                    refreshDeposit();
                                                }
                                            });
                                        } else {
                                            view.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.showToast(R.string.pay_failed);
                                                    refreshDeposit();
                                                }
                                            });
                                        }
                                    }
                                }
                            };
                            // A plain thread is started here rather than a subscription, so it is
                            // not tied to subscriptions.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // Runs right after the thread starts, so the dialog closes before
                            // Alipay reports any result.
                            view.dismissProgressDialog();
                        } else if (TextUtils.equals(entity.getCode(), "683")) {
                            view.dismissProgressDialog();
                            setUpgradeVisible(true);
                        } else {
                            view.dismissProgressDialog();
                            handleResponseCode(entity.getCode(), entity.getMsg(), true);
                        }
                    }
                })));
    }
}
