/*
 * Shows the cooperation agreement in a bridge web view and collects a signature before submission.
 * Ticking the agreement box or tapping the signature image opens a signature dialog that is built
 * once with three click listeners. Unticking closes the dialog and disables submit, and the submit
 * button asks the presenter to confirm. goAdvertingView, goHomeView and goWelcomeView each open a
 * next screen and finish this one.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.contract.UserSignContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.presenter.UserSignPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.utils.WebViewUtil;
import com.solronix.open.sales.widget.ProportionImageView;

/**
 * 签署合作协议界面
 */
public class UserSignActivity extends AbsWebBaseActivity<UserSignContract.Presenter> implements UserSignContract.View {

    @BindView(R.id.bridgeWebView_sign)
    public BridgeWebView mBridgeWebView;
    @BindView(R.id.checkbox_sign_agree_agreement)
    public CheckBox mCheckBox;
    @BindView(R.id.button_sign_submit)
    public Button mButtonSubmit;
    @BindView(R.id.imageView_sign_signature)
    public ProportionImageView mProportionImageView;

    /**
     * Created on first need by showSignatureDialog and reused afterwards. The dialog's listener
     * classes read this field directly.
     */
    public Dialog mDialogSignature;

    @Override
    public int initContentResId() {
        return R.layout.activity_sign;
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setCenterText(0, R.string.cooperation_agreement);
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new UserSignPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
        // The web view is configured with the presenter, cast to IWebPresenter, before the
        // agreement page is loaded.
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);
        mBridgeWebView.loadUrl("https://merchant.example:3443/sales/merchantJoinAgreement.html");
    }

    @Override
    public void pageReload(String data, String removePwd) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Web view resume and pause follow the activity's own lifecycle calls.
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtil.pauseWebView(mBridgeWebView);
    }

    @Override
    public void onDestroy() {
        // A showing dialog is dismissed before the activity goes away, so its window is not left
        // attached to a destroyed activity.
        if (mDialogSignature != null && mDialogSignature.isShowing()) {
            mDialogSignature.dismiss();
        }
        super.onDestroy();
        WebViewUtil.destroyWebView(mBridgeWebView);
    }

    @OnCheckedChanged(R.id.checkbox_sign_agree_agreement)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showSignatureDialog();
        }else{
            // This relies on mDialogSignature already existing. A tick, through
            // showSignatureDialog, is what creates it.
            mDialogSignature.dismiss();
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.button_sign_submit, R.id.imageView_sign_signature})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_sign_submit:
                mPresenter.confirmSign();
                break;
            case R.id.imageView_sign_signature:
                showSignatureDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 展示签名对话框
     */
    private void showSignatureDialog() {
        // Later calls reuse the same dialog and its SignatureView, so an earlier drawing stays
        // until the clear listener wipes it.
        if (null == mDialogSignature) {
            mDialogSignature = DialogUtil.createSignatureDialog(
                    getActivity(),
                    new UserSignActivity$1(this),
                    new UserSignActivity$2(this),
                    new UserSignActivity$3(this)
            );
        }
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }

    }

    @Override
    public void goAdvertingView(AdvertingEntity entity) {
        startView(AdvertingActivity.createIntent(mAppContext, false, entity));
        finish();
    }

    @Override
    public void goHomeView() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void goWelcomeView() {
        // Same target as goAdvertingView, but with true and no entity.
        startView(AdvertingActivity.createIntent(mAppContext, true, null));
        finish();
    }

}
