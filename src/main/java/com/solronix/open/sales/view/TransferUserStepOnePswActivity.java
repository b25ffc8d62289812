/*
 * Step-one transfer screen where the user enters a phone number and a password; the check button
 * sends them to the TransferUserStepOnePresenter created in initCreate. The check button is
 * enabled only while both fields have the required lengths, and a link moves to the SMS variant of
 * this step. The title bar shows the device connection state, refreshed on every onStart.
 * showDeviceIsDisConnectedDialog shows a dialog whose buttons, like the title entries, use the
 * filtered listeners $1 to $7.
 */
package com.solronix.open.sales.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.TransferUserStepOneContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.presenter.TransferUserStepOnePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * description:  通过原手机密码
 */
public class TransferUserStepOnePswActivity extends AbsBaseActivity<TransferUserStepOneContract.Presenter> implements TransferUserStepOneContract.View{
    @BindView(R.id.editText_transfer_user_step_one_phone_num)
    public EditText mEditTextPhone;
    @BindView(R.id.editText_transfer_user_step_one_password)
    public EditText mEditTextPwd;
    @BindView(R.id.button_transfer_user_step_one_check)
    public Button mButtonCheck;

    /**
     * Extra key that start writes and initViews reads back to prefill the phone field.
     */
    public static final String INTENT_PHONE = "phone";
    public TitleUtil mTitleUtil;
    /**
     * Created on the first showDeviceIsDisConnectedDialog call and reused after that; the dialog
     * listeners dismiss it through this field.
     */
    public Dialog mDialogDeviceDisconnect;
    public InputMethodManager mImm;

    /**
     * 启动本页面
     *
     * @param context
     */
    public static void start(Context context,String phone) {
        Intent intent = new Intent(context, TransferUserStepOnePswActivity.class);
        intent.putExtra(INTENT_PHONE,phone);
        context.startActivity(intent);
    }

    @OnTextChanged({R.id.editText_transfer_user_step_one_phone_num,R.id.editText_transfer_user_step_one_password})
    public void afterTextChanged(){
        // Runs after each change to either field. For example, 13 phone characters with 5 password
        // characters keeps the button disabled, and typing the sixth password character enables
        // it. Lengths are counted on the raw text, not on PhoneNumberUtil.getPlainText.
        if (mEditTextPhone.getText().length() == 13 && mEditTextPwd.getText().length() == 6) {
            mButtonCheck.setEnabled(true);
        }else {
            mButtonCheck.setEnabled(false);
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_transfer_user_step_one_psw;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new TransferUserStepOnePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new TransferUserStepOnePswActivity$1(this))
                .setCenterText(0,R.string.transfer_user);
    }

    @Override
    public void initViews() {
        // A missing or empty extra leaves the field as it is; otherwise the cursor is placed after
        // the prefilled number.
        String phone = getIntent().getStringExtra(INTENT_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            mEditTextPhone.setText(phone);
            mEditTextPhone.setSelection(phone.length());
        }
    }

    @OnClick({R.id.button_transfer_user_step_one_check,R.id.textView_transfer_user_step_one_by_sms})
    @SuppressLint("RestrictedApi")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_transfer_user_step_one_check:
                String num = mEditTextPwd.getText().toString();
                // The phone number goes through PhoneNumberUtil.getPlainText, while the password
                // is sent as typed.
                mPresenter.verifyPhoneCode(PhoneNumberUtil.getPlainText(mEditTextPhone),num);
                mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.textView_transfer_user_step_one_by_sms:
                // The SMS screen receives the phone text as displayed, and this screen finishes,
                // so going back does not return to it.
                TransferUserStepOneSmsActivity.start(this,mEditTextPhone.getText().toString());
                finish();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked again on every onStart, so the title reflects the current connection whenever
        // the screen comes back. Both branches attach a listener that opens the device manager.
        if(!DeviceManager.getInstance().isConnected()){
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new TransferUserStepOnePswActivity$2(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        }else{
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            // Stays empty when a device is connected but no DeviceEntity is available.
            String deviceAddress = "";
            if (deviceEntity != null) {
                deviceAddress = deviceEntity.getAddress();
            }
            mTitleUtil.setRightTextWithIcon(0, deviceAddress, R.drawable.icon_xh_equipment_02, new TransferUserStepOnePswActivity$3(this));
            mTitleUtil.setRightTextColor(R.color.green);
        }
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        if (mDialogDeviceDisconnect == null) {
            // The first call builds the dialog with $4 and $5. Later calls keep the same dialog
            // and bind new $6 and $7 listeners, which perform the same two actions.
            mDialogDeviceDisconnect = DialogUtil.createDeviceNotConnectedDialog(this, new TransferUserStepOnePswActivity$4(this), new TransferUserStepOnePswActivity$5(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogDeviceDisconnect, new TransferUserStepOnePswActivity$6(this), new TransferUserStepOnePswActivity$7(this));
        }
        // Repeated calls while the dialog is already showing do not show it again.
        if (!mDialogDeviceDisconnect.isShowing()) {
            mDialogDeviceDisconnect.show();
        }
    }

    @Override
    public void onRequestCodeSuccess() {

    }

    @Override
    public void onRequestCodeFail() {

    }

    @Override
    public String getPhoneNum() {
        return null;
    }

    @Override
    public void showSuccessDialog() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
