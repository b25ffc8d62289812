/*
 * Phone-number entry screen for card replacement that lets the user ask for a check only once the
 * input is complete. Typing toggles the verify button and resets the notice, and a tap hands the
 * text to the presenter, which reports failures back through verifyPhoneFail. Each onStart asks
 * the presenter whether the device is connected and redraws the right side of the title bar to
 * match. onStart and checkBleState use mPresenter and mTitleUtil, so initCreate and initTitle must
 * have run before the first onStart.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ReplaceCardStepOneContract;
import com.solronix.open.sales.presenter.ReplaceCardStepOnePresenter;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.PhoneNumberEditText;

/**
 * 补卡-步骤1: SIM卡补卡的输入手机号的界面和逻辑处理
 */
public class ReplaceCardStepOneActivity extends AbsBaseActivity<ReplaceCardStepOneContract.Presenter> implements ReplaceCardStepOneContract.View {
    @BindView(R.id.editText_replace_card_step_one)
    public PhoneNumberEditText mEditTextPhone;

    @BindView(R.id.textView_replace_card_step_one_notice)
    public TextView mTextViewNotice;

    @BindView(R.id.button_replace_card_step_one)
    public Button mButtonVerify;

    /**
     * Created in initTitle and reused by checkBleState to update the right-hand title item.
     */
    public TitleUtil mTitleUtil;

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_one;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Must run before any bound view is used; it also connects the @OnClick and @OnTextChanged
        // handlers below to their views.
        ButterKnife.bind(this);

        // The presenter is created and attached here because onClick and checkBleState call it,
        // and both would fail if it were still unset.
        mPresenter = new ReplaceCardStepOnePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The left "back" item closes the screen through the debounced listener; the center shows
        // the replace-card title.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, -1, new ReplaceCardStepOneActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including when returning from the device manager, so the title bar
        // reflects the current connection.
        checkBleState();
    }

    @OnTextChanged(R.id.editText_replace_card_step_one)
    public void afterTextChanged() {
        // 输入长度为13时才允许校验
        if (mEditTextPhone.getText().length() == 13) {
            // At length 13 only the button changes, and the notice keeps whatever it showed, so a
            // red failure message from the previous check stays visible.
            mButtonVerify.setEnabled(true);
        } else {
            // Any other length, including an empty field, restores the default notice and its
            // secondary black color and disables the button, which also clears an earlier red
            // failure.
            mTextViewNotice.setText(R.string.replace_card_notice);
            mTextViewNotice.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackSecond));
            mButtonVerify.setEnabled(false);
        }
    }

    @OnClick(R.id.button_replace_card_step_one)
    public void onClick() {
        // 校验手机号
        mPresenter.verifyPhone(mEditTextPhone.getText().toString());
    }

    @Override
    public void verifyPhoneFail(String msg) {
        // 校验失败提醒
        mTextViewNotice.setText(msg);
        // The red text lasts until the input length moves away from 13, when afterTextChanged
        // restores the default color.
        mTextViewNotice.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    /**
     * 蓝牙设备连接状态的检测
     */
    @Override
    public void checkBleState() {
        // Both branches attach a new debounced listener that opens the device manager; they differ
        // only in the label, icon and color.
        if (mPresenter.isDeviceConnected()) {
            // When connected, the label is the number from the presenter, shown in green.
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getPhoneNum(), R.drawable.icon_xh_equipment_02,
                            new ReplaceCardStepOneActivity$2(this))
                    .setRightTextColor(R.color.green);
        } else {
            // When not connected, a fixed "not connected" string with a different icon is shown in
            // white.
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01,
                            new ReplaceCardStepOneActivity$3(this))
                    .setRightTextColor(android.R.color.white);
        }
    }
}
