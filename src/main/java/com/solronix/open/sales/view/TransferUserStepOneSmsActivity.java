/*
 * The user enters a phone number, requests an SMS code, types the code, and asks the presenter to
 * verify the pair. Text watching enables the two buttons from the lengths of the two fields, and
 * mCanRequestCode keeps the get-code button off while a 119-second countdown runs. The presenter
 * reports back through onRequestCodeSuccess, onRequestCodeFail and showDeviceIsDisConnectedDialog;
 * onStart refreshes the title's device item, and onDestroy cancels the countdown.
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

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 用户过户第一步界面.通过短信验证码过户
 *
 */
public class TransferUserStepOneSmsActivity extends AbsBaseActivity<TransferUserStepOneContract.Presenter>
    implements TransferUserStepOneContract.View{
    /**
     * Countdown for the "get code" button. It is replaced on each successful request and is
     * cancelled when the activity is destroyed.
     */
    public Subscription mSubscriptionCountDown;
    /**
     * Created on the first request and kept for reuse; later requests only rebind its listeners.
     */
    public Dialog mDialogDeviceDisconnect;
    public InputMethodManager mImm;
    public TitleUtil mTitleUtil;
    public static final String INTENT_PHONE = "phone";
    @BindView(R.id.editText_transfer_user_step_one_phone_num)
    public EditText mEditTextPhone;
    @BindView(R.id.button_transfer_user_step_one_get_auth_code)
    public Button mButtonGetAuthCode;
    @BindView(R.id.editText_transfer_user_step_one_password)
    public EditText mEditTextCode;
    @BindView(R.id.button_transfer_user_step_one_check)
    public Button mButtonCheck;
    /**
     * False from the moment a countdown starts until it ends or is cancelled, or until a code
     * request fails; afterTextChanged reads it so that typing cannot re-enable the button during a
     * countdown.
     */
    public boolean mCanRequestCode = true;

    private void cancelCountDown(){
        // Does nothing when no countdown exists or it has already ended, so it can be called at
        // any point.
        if (mSubscriptionCountDown != null && !mSubscriptionCountDown.isUnsubscribed()){
            mSubscriptionCountDown.unsubscribe();
        }
    }
    /**
     * start this activity.
     *
     * @param activity
     */
    public static void start(Context activity,String phone) {
        Intent intent = new Intent(activity,TransferUserStepOneSmsActivity.class);
        intent.putExtra(INTENT_PHONE,phone);
        activity.startActivity(intent);
    }
    @OnTextChanged(value = {R.id.editText_transfer_user_step_one_phone_num,
            R.id.editText_transfer_user_step_one_password})
    public void afterTextChanged(){
        // Both fields share this handler, so an edit in either one re-evaluates both buttons; e.g.
        // 13 characters in the phone field and 6 in the code field enable the check button, while
        // 12 phone characters disable both buttons.
        int len = mEditTextPhone.getText().length();
        if (len == 13){
            // Only ever enables here; during a countdown the button stays as doOnSubscribe left
            // it.
            if (mCanRequestCode){
                mButtonGetAuthCode.setEnabled(true);
            }
            if (mEditTextCode.getText().length() == 6){
                mButtonCheck.setEnabled(true);
            }else {
                mButtonCheck.setEnabled(false);
            }
        }else{
            mButtonCheck.setEnabled(false);
            mButtonGetAuthCode.setEnabled(false);
        }
    }
    @Override
    public int initContentResId() {
        return R.layout.activity_transfer_user_step_one_sms;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new TransferUserStepOnePresenter();
        // The view and saved state are handed to the presenter right after it is created, so it is
        // attached before any click can reach mPresenter.
        mPresenter.attachView(this,savedInstanceState);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initTitle() {
        // The back item's listener closes this activity through the click filter.
        mTitleUtil = new TitleUtil(this).setLeftText(0,R.string.back,R.drawable.selector_bg_title_left_back,
                new TransferUserStepOneSmsActivity$1(this)).setCenterText(0,R.string.transfer_user);
    }

    @Override
    public void initViews() {
        String phone = getIntent().getStringExtra(INTENT_PHONE);
        if (!TextUtils.isEmpty(phone)){
            mEditTextPhone.setText(phone);
            mEditTextPhone.setSelection(phone.length());
        }
    }
    @SuppressLint("RestrictedApi")
    @OnClick(value = {
            R.id.button_transfer_user_step_one_get_auth_code,
            R.id.button_transfer_user_step_one_check,
            R.id.textView_transfer_user_step_one_by_psw
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_transfer_user_step_one_get_auth_code:
                // Requesting a code starts with the presenter's checkPhone on the number from
                // PhoneNumberUtil.getPlainText, not the raw field text.
                String phone = PhoneNumberUtil.getPlainText(mEditTextPhone);
                mPresenter.checkPhone(phone);
                break;
            case R.id.button_transfer_user_step_one_check:
                String code = mEditTextCode.getText().toString();
                phone = PhoneNumberUtil.getPlainText(mEditTextPhone);
                mPresenter.requestSmsCode(phone,code);
                mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.textView_transfer_user_step_one_by_psw:
                // Switches to the password variant with the field's text as shown, then finishes
                // so this screen is not left in the back stack.
                TransferUserStepOnePswActivity.start(this,mEditTextPhone.getText().toString());
                finish();
                break;
                default:break;
        }
    }

    @Override
    public void showSuccessDialog() {
        //do nothing
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        // The first call creates the dialog with the $4 and $5 listeners; later calls rebind the
        // same dialog to $6 and $7, which do the same two things.
        if (mDialogDeviceDisconnect == null) {
            mDialogDeviceDisconnect = DialogUtil.createDeviceNotConnectedDialog(this,
                    new TransferUserStepOneSmsActivity$4(this),
                    new TransferUserStepOneSmsActivity$5(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogDeviceDisconnect,
                    new TransferUserStepOneSmsActivity$6(this),
                    new TransferUserStepOneSmsActivity$7(this));
        }
        // This check avoids a second show call when a disconnect is reported while the dialog is
        // already up.
        if (!mDialogDeviceDisconnect.isShowing()) {
            mDialogDeviceDisconnect.show();
        }
    }

    @Override
    public String getPhoneNum() {
        return null;
    }

    @Override
    public void onRequestCodeSuccess() {
        // Any previous countdown is stopped first; its unsubscribe hook briefly resets the button
        // and flag, and doOnSubscribe below then overrides them.
        cancelCountDown();
        mEditTextCode.getText().clear();
        mEditTextCode.requestFocusFromTouch();
        // take(119) yields ticks 0 to 118, so the label goes from 119秒, set in doOnSubscribe, to
        // 118秒 after one second and down to 0秒 at about 119 seconds; completion then re-enables
        // the button.
        mSubscriptionCountDown = Observable.interval(1, TimeUnit.SECONDS)
                .take(119)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs both when the countdown finishes and when it is cancelled early, so
                        // the button comes back whenever the number is complete.
                        mButtonGetAuthCode.setEnabled(mEditTextPhone.getText().length() == 13);
                        mCanRequestCode = true;
                        mButtonGetAuthCode.setText(R.string.request_random_login_code_again);
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mEditTextCode.requestFocusFromTouch();
                        mButtonGetAuthCode.setEnabled(false);
                        mButtonGetAuthCode.setText("119秒");
                        mCanRequestCode = false;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mButtonGetAuthCode.setText((118L - aLong)+"秒");
                        mCanRequestCode = false;
                    }
                });
    }

    @Override
    public void onRequestCodeFail() {
        // Lets afterTextChanged enable the get-code button again on the next edit; the button
        // itself is not changed here.
        mCanRequestCode = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The title's right item shows either a not-connected label or the device address, and
        // each version opens DeviceManagerActivity; because this runs in onStart, the item is
        // refreshed each time the screen becomes visible.
        if (!DeviceManager.getInstance().isConnected()) {
            mTitleUtil.setRightTextWithIcon(0,getString(R.string.device_not_connected),R.drawable.icon_xh_equipment_01,
                    new TransferUserStepOneSmsActivity$2(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        }else{
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            // Falls back to an empty label when the manager reports a connection but has no device
            // entity.
            String deviceAddress = deviceEntity!=null?deviceEntity.getAddress():"";
            mTitleUtil.setRightTextWithIcon(0,deviceAddress,R.drawable.icon_xh_equipment_02,
                    new TransferUserStepOneSmsActivity$3(this));
            mTitleUtil.setRightTextColor(R.color.green);
        }
    }
    @Override
    public void onDestroy() {
        // Cancelling here stops the ticker from updating views after destroy; its unsubscribe hook
        // still runs once on the way out.
        cancelCountDown();
        super.onDestroy();
    }
}
