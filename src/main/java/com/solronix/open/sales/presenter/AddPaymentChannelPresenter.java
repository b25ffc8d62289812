/*
 * Drives the add-payment-channel screen. Each request shows a progress dialog, calls the
 * repository created in attachView, and turns the Boolean result into view callbacks. Both
 * subscriptions go into the inherited subscriptions collection. attachView must run first, because
 * the model is created there.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AddPaymentChannelContract;
import com.solronix.open.sales.model.AddPaymentChannelRepository;

import rx.Subscriber;

public class AddPaymentChannelPresenter extends AbsPresenter<AddPaymentChannelContract.View, AddPaymentChannelContract.Model>
    implements AddPaymentChannelContract.Presenter {

  @Override public void attachView(AddPaymentChannelContract.View view,
      @Nullable Bundle savedInstanceState) {
    super.attachView(view, savedInstanceState);
    // Until attachView has run, model stays null. Both request methods dereference it.
    this.model = new AddPaymentChannelRepository();
    this.model.attach(view.getAppContext());
  }

  @Override public void addChannel(String asCode, String account, String userName) {
    view.showProgressDialog("正在添加支付宝账号，请稍候…");
    // The dialog closes in onNext or onError, not in onCompleted. A false result closes it without
    // calling onAddSucceed or onAddError.
    subscriptions.add(model.addChannel(asCode, account, userName)
        .subscribe(new Subscriber<Boolean>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            view.dismissProgressDialog();
            view.onAddError();
          }

          @Override public void onNext(Boolean aBoolean) {
            view.dismissProgressDialog();
            if(aBoolean){
              view.onAddSucceed();
            }
          }
        })
    );
  }

  @Override public void requestCode(String asCode, String account) {
    view.showProgressDialog("正在获取验证码,请稍候…");
    subscriptions.add(model.requestCode(asCode, account)
        .subscribe(new Subscriber<Boolean>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            view.dismissProgressDialog();
            view.onRequestCodeError();
          }

          @Override public void onNext(Boolean aBoolean) {
            view.dismissProgressDialog();
            // Only a true result shows the sent toast and calls onRequestCodeSucceed. False just
            // dismisses the dialog.
            if(aBoolean) {
              // 显示请求验证码成功的Toast提示信息
              view.showToast(R.string.sms_has_been_sent);
              view.onRequestCodeSucceed();
            }
          }
        })
    );
  }
}
