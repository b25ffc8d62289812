/*
 * Screen that shows network and device connection state and uses its presenter to check a card's
 * IMSI and ICCID. initCreate binds the views and attaches a CheckImsiPresenter, and initTitle and
 * initViews fill the title bar and the network label. onResume refreshes the device state and the
 * check button each time the screen comes to the front. The contract callbacks setImsi and
 * setIccid reveal the result rows. Title-bar taps go through the throttled CheckImsiActivity$1, $2
 * and $3 listeners, while onClick handles taps on the ICCID text and the check button directly.
 */
package com.solronix.open.sales.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CheckImsiContract;
import com.solronix.open.sales.presenter.CheckImsiPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * imsi检测Activity
 */

public class CheckImsiActivity extends AbsBaseActivity<CheckImsiContract.Presenter> implements CheckImsiContract.View {

    @BindView(R.id.textView_check_imsi_device_state)
    public TextView mTextViewDeviceState;

    @BindView(R.id.button_check_imsi_check)
    public Button mButtonImsiCheck;

    @BindView(R.id.textView_check_imsi_network_state)
    public TextView mTextViewNetState;

    @BindView(R.id.textView_check_imsi_result)
    public TextView mTextViewResult;

    @BindView(R.id.linearLayout_check_imsi_imsi)
    public LinearLayout mLinearLayoutImsi;

    @BindView(R.id.textView_check_imsi_imsi)
    public TextView mTextViewImsi;

    @BindView(R.id.linearLayout_check_imsi_card_num)
    public LinearLayout mLiearLayoutIccid;

    @BindView(R.id.textView_check_imsi_card_num)
    public TextView mTextViewIccid;

    /**
     * Kept as a field because onResume replaces the title's right-hand item on every resume;
     * onResume dereferences it, so initTitle must have set it first.
     */
    public TitleUtil mTitleUtil;

    @Override
    public int initContentResId() {
        return R.layout.activity_check_imsi;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new CheckImsiPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new CheckImsiActivity$3(this))
                .setCenterText(0, R.string.check_imsi_title);
    }

    @Override
    public void initViews() {
        String networkType = mPresenter.getNetworkType();
        // The presenter signals no connection with the exact string "No network"; any other value
        // X is shown in blue as X followed by 连接.
        if (TextUtils.equals("No network", networkType)) {
            mTextViewNetState.setText(R.string.no_network);
            mTextViewNetState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            mTextViewNetState.setText(networkType + "连接");
            mTextViewNetState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
    }

    @OnClick({R.id.textView_check_imsi_card_num, R.id.button_check_imsi_check})
    public void onClick(View view) {
        // Only the ICCID text and the check button are bound here, so no other id reaches this
        // switch.
        switch (view.getId()) {
            case R.id.textView_check_imsi_card_num:
                // Passes whatever text the ICCID view currently shows, as set by setIccid.
                startActivity(CardQueryActivity.createIntent(CheckImsiActivity.this, mTextViewIccid.getText().toString()));
                break;
            case R.id.button_check_imsi_check:
                mPresenter.checkImsi();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from DeviceManagerActivity shows the current
        // device state. The check button is enabled when a device is connected and disabled
        // otherwise.
        if (mPresenter.isDeviceConnected()) {
            // A new listener is attached on each resume: the device address in green with $1, or
            // the not-connected text in white with $2; both lead to DeviceManagerActivity.
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getDeviceAddress(), R.drawable.icon_xh_equipment_02, new CheckImsiActivity$1(this));
            mTitleUtil.setRightTextColor(R.color.green);
            mButtonImsiCheck.setEnabled(true);
            mTextViewDeviceState.setText(R.string.device_connected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new CheckImsiActivity$2(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
            mButtonImsiCheck.setEnabled(false);
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    @Override
    public void setIccid(String iccid) {
        // The shared result heading is shown by whichever of setIccid or setImsi runs first; each
        // reveals only its own row.
        mTextViewResult.setVisibility(View.VISIBLE);
        mLiearLayoutIccid.setVisibility(View.VISIBLE);
        mTextViewIccid.setText(iccid);
        // The underline marks the ICCID as tappable, since onClick opens CardQueryActivity for it.
        mTextViewIccid.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setImsi(String imsi) {
        mTextViewResult.setVisibility(View.VISIBLE);
        mLinearLayoutImsi.setVisibility(View.VISIBLE);
        mTextViewImsi.setText(imsi);
    }
}
