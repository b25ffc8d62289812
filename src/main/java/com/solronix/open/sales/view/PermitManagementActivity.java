/*
 * Shows a permit image and, when the permit is in a renewable state, lets the user sign and apply
 * for renewal. The entity passed in by createIntent is handed to the presenter in initCreate.
 * initViews reads it back through getShqp to choose between a not-found layout, the plain permit
 * image, or the image with the renewal controls. The renew button is enabled only while the
 * presenter allows renewal and the signature switch is checked, and checkCanBeUploaded recomputes
 * this after every switch change and every signature upload result.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.app.GlideApp;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.PermitManagementContract;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.presenter.PermitManagementPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;
import com.solronix.open.sales.widget.SignatureView;

public class PermitManagementActivity
    extends AbsBaseActivity<PermitManagementContract.Presenter> implements
    PermitManagementContract.View{

    /**
     * The entity is stored under "extra_key_bean", and handleResult receives this same intent in
     * initCreate.
     */
    public static Intent createIntent(Context context, ShqpEntity shqpEntity){
        Intent intent = new Intent(context, PermitManagementActivity.class)
        .putExtra("extra_key_bean", shqpEntity);
        return intent;
    }

    @BindView(R.id.imageView_permit_management_permit)
    public ImageView mImageViewPermit;
    @BindView(R.id.textView_permit_management_hint)
    public TextView mTextViewHint;
    @BindView(R.id.checkbox_permit_management_signature_switch)
    public CheckBox mCheckboxSwitch;
    @BindView(R.id.imageView_permit_management_signature)
    public ProportionImageView mImageViewSignature;
    @BindView(R.id.button_permit_management_renew)
    public Button mButtonRenew;
    @BindView(R.id.layout_permit_management_no_data)
    public LinearLayout mTextViewPermitNotFound;

    /* Title */
    public TitleUtil mTitleUtil;
    /* dialog */
    public Dialog mDialogSignature;
    public SignatureView mSignatureView;

    /**
     * 检查续签按钮是否可点击
     */
    private void checkCanBeUploaded(){
        // Both conditions must hold, so unchecking the switch or the presenter refusing renewal
        // disables the button.
        mButtonRenew.setEnabled(mPresenter.canRenew() && mCheckboxSwitch.isChecked());
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_permit_management;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new PermitManagementPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.handleResult(getIntent());
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this)
            .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new PermitManagementActivity$1(this))
            .setCenterText(0, R.string.commercial_permit_management);
    }

    @Override
    public void initViews() {
        ShqpEntity entity = mPresenter.getShqp();
        // A missing entity, an empty state or state "0" shows only the not-found layout; state "1"
        // shows just the permit image, and any other state also shows the hint, the signature
        // switch, the signature image and the renew button.
        if (entity == null || TextUtils.isEmpty(entity.getState()) || TextUtils.equals(entity.getState(), "0")) {
            mTextViewPermitNotFound.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals(entity.getState(), "1")) {
                mImageViewPermit.setVisibility(View.VISIBLE);
            }
            else {
                mImageViewPermit.setVisibility(View.VISIBLE);
                mTextViewHint.setText(entity.getRenewStr());
                mTextViewHint.setVisibility(View.VISIBLE);
                mCheckboxSwitch.setVisibility(View.VISIBLE);
                mImageViewSignature.setVisibility(View.VISIBLE);
                mButtonRenew.setVisibility(View.VISIBLE);
            }

            // This needs mTitleUtil, which is set in initTitle; the download action is offered for
            // every state except the not-found ones.
            TextView right = mTitleUtil.getRightText();
            right.setVisibility(View.VISIBLE);
            right.setText(R.string.dowload_permit);
            right.setOnClickListener(new PermitManagementActivity$2(this));

            GlideApp.with(this).load(entity.getUrl()).centerCrop().into(mImageViewPermit);
        }
    }

    @OnClick(R.id.button_permit_management_renew)
    public void onViewClicked(View view) {
        if (view.getId()  == R.id.button_permit_management_renew){
            mPresenter.applyRenewal();
        }
    }

    @Override
    public void onRenewSucceed() {
        /* 加载新图片 */
        GlideApp.with(this).load(mPresenter.getShqp().getUrl()).centerCrop().into(mImageViewPermit);
        // Hides the four renewal controls that initViews showed, leaving the screen as it looks
        // for state "1".
        mTextViewHint.setVisibility(View.GONE);
        mImageViewSignature.setVisibility(View.GONE);
        mCheckboxSwitch.setVisibility(View.GONE);
        mButtonRenew.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.checkbox_permit_management_signature_switch)
    public void onChecked(boolean checked){
        // Only checking the switch opens the signature dialog; unchecking it just recomputes the
        // button.
        if (checked){
            showSignatureDialog();
        }

        checkCanBeUploaded();
    }

    @Override
    public void onSignatureUploadFailed() {
        mImageViewSignature.setProgress(-1.0F);
        // If the switch was checked, setChecked(false) also fires onChecked(false); the call below
        // covers the case where it was already unchecked.
        mCheckboxSwitch.setChecked(false);
        checkCanBeUploaded();
    }

    @Override
    public void onSignatureUploadSucceed() {
        mImageViewSignature.setProgress(4.0F);
        checkCanBeUploaded();
    }

    private void showSignatureDialog(){
        // The dialog is built once and reused: PermitManagementActivity$3 clears its
        // SignatureView, and PermitManagementActivity$4 dismisses it and may uncheck the switch.
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(),
                new PermitManagementActivity$3(this),
                new PermitManagementActivity$4(this),
                new PermitManagementActivity$5(this));
        }

        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }
}
