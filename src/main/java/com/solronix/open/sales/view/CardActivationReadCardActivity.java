/*
 * Screen that reads the SIM card's data for activation, driven by a presenter that reports device,
 * read and query results back through the view callbacks. initCreate binds views and attaches the
 * presenter, while onResume and onDeviceStateChanged refresh the title and status labels. The user
 * can retry a read or scan the card's code instead. The tag on the read-again TextView holds one
 * STATUS_ constant and decides whether a newly connected device starts a read automatically. A
 * successful query opens the card screen and closes this one; a failed one shows a hint and the
 * retry controls.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CardActivationReadCardContract;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;
import com.solronix.open.sales.presenter.CardActivationReadCardPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 开卡后激活时读取sim卡信息的页面
 */

public class CardActivationReadCardActivity extends AbsBaseActivity<CardActivationReadCardContract.Presenter> implements CardActivationReadCardContract.View {

    /**
     * Values stored as the tag of mTextViewReadAgain; only STATUS_UN_CONNECT makes
     * onDeviceStateChanged start a read automatically when a device is reported.
     */
    public static final int STATUS_UN_CONNECT = 1;
    public static final int STATUS_READING = 2;
    /**
     * Set after a failed query, so a later connection event does not restart reading by itself;
     * the user taps read again instead.
     */
    public static final int STATUS_READ_FAILED = 3;

    @BindView(R.id.textView_card_activation_read_card_device_state)
    public TextView        mTextViewDeviceState;
    @BindView(R.id.textView_card_activation_read_card_hint)
    public TextView        mTextViewHint;
    @BindView(R.id.textView_card_activation_read_card_read_again)
    public TextView        mTextViewReadAgain;
    @BindView(R.id.textView_card_activation_read_card_net_state)
    public TextView        mTextViewNetState;
    @BindView(R.id.textView_card_activation_read_card_scan)
    public TextView        mTextViewScan;

    /**
     * Created on the first showDeviceIsDisConnectedDialog call and reused afterwards; it stays
     * null until then, which is why onDeviceStateChanged null-checks it.
     */
    public Dialog mDialogTwoButton;
    public TitleUtil mTitleUtil;


    @Override
    public int initContentResId() {
        return R.layout.activity_card_activation_read_card;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        mPresenter=new CardActivationReadCardPresenter();
        mPresenter.attachView(this,savedInstanceState);

        // With saved state this block is skipped and the tag may stay unset; the instanceof check
        // in onDeviceStateChanged handles that.
        if (!mPresenter.hasSavedState(savedInstanceState)) {
            // isReading() false is treated as no device. The dialog offers the device manager, and
            // the STATUS_UN_CONNECT tag lets a later connection start the read.
            if (!mPresenter.isReading()) {
                showDeviceIsDisConnectedDialog();
                mTextViewReadAgain.setTag(Integer.valueOf(STATUS_UN_CONNECT));
            } else {
                mTextViewReadAgain.setTag(Integer.valueOf(STATUS_READING));
                mTextViewReadAgain.setVisibility(View.GONE);
                mPresenter.startReading();
            }
        }
    }

    @Override
    public void initTitle() {
        // The left back item finishes this activity through the click-filtered listener; the right
        // side is filled in by onDeviceStateChanged.
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new CardActivationReadCardActivity$1(this)).setCenterText(0, R.string.card_activation);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码回调
        if (requestCode == 257) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String qrCardNumber = bundle.getString("result");
                // Accepts only digit-only strings of at least 19 characters. For example, a
                // 20-digit code is submitted, while a 12-digit one or one with a letter shows the
                // scan-the-right-code hint.
                if (qrCardNumber != null && qrCardNumber.length() >= 19 && TextUtils.isDigitsOnly(qrCardNumber)) {
                    // 提交卡ICCID
                    mPresenter.submitCardInfo(qrCardNumber, true, "");
                } else {
                    mTextViewHint.setText(getString(R.string.please_scan_right_code));
                    showToast(R.string.please_scan_right_code);
                }
            } else {
                mTextViewHint.setText("");
            }
        }
        //启动设备管理的回调
        if (requestCode == 258) {
            if (resultCode == RESULT_OK) {
                //进行设备管理后的回调
                mTextViewReadAgain.setVisibility(View.GONE);
                mTextViewReadAgain.setTag(STATUS_READING);
                mPresenter.startReading();
            }
        }
    }

    @Override
    public void onDeviceStateChanged() {
        // Both branches install a fresh listener that opens the device manager; they differ only
        // in text, icon and color.
        if (mPresenter.isReading()) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getCardNumberValue(), R.drawable.icon_xh_equipment_02, new CardActivationReadCardActivity$2(this));
            mTitleUtil.setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new CardActivationReadCardActivity$3(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        }

        // 设备状态
        if (mPresenter.isReading()) {
            if (mDialogTwoButton != null && mDialogTwoButton.isShowing()) {
                mDialogTwoButton.dismiss();
            }
            // Auto-start happens only from STATUS_UN_CONNECT, so STATUS_READING or
            // STATUS_READ_FAILED never triggers a second read, and a null tag fails the instanceof
            // test.
            if (mTextViewReadAgain.getTag() instanceof Integer) {
                if (((Integer) mTextViewReadAgain.getTag()).intValue() == STATUS_UN_CONNECT) {
                    mTextViewReadAgain.setTag(Integer.valueOf(STATUS_READING));
                    mPresenter.startReading();
                }
            }
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else {
            // On disconnect the tag returns to STATUS_UN_CONNECT so the next connection restarts
            // reading, and the same button now reads as connect device.
            mTextViewReadAgain.setTag(Integer.valueOf(STATUS_UN_CONNECT));
            mTextViewReadAgain.setText(R.string.connect_device);
            mTextViewHint.setText("");
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }

        // 网络状态
        if (mPresenter.isCardValid()) {
            mTextViewNetState.setText(getString(R.string.connected) + mPresenter.getReadCardStatus());
            mTextViewNetState.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorBlackPrimary));
        } else {
            mTextViewNetState.setText(R.string.no_network);
            mTextViewNetState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up device changes made while another screen, such as
        // the device manager, was in front.
        onDeviceStateChanged();
    }

    /**
     * 使用 butterknife
     */
    @OnClick({R.id.textView_card_activation_read_card_read_again,R.id.textView_card_activation_read_card_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_card_activation_read_card_read_again:
                // The same button serves as both read again and connect device. With a device it
                // hides the hint and both action buttons while reading; otherwise it reopens the
                // not-connected dialog.
                if (mPresenter.isReading()) {
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mTextViewReadAgain.setVisibility(View.INVISIBLE);
                    mTextViewScan.setVisibility(View.INVISIBLE);
                    mPresenter.startReading();
                } else {
                    showDeviceIsDisConnectedDialog();
                }
                break;
            case R.id.textView_card_activation_read_card_scan:
                Intent openCameraIntent = CaptureActivity.createIntent(mAppContext, (byte) 0);
                startActivityForResult(openCameraIntent, 257);
                break;
            default:
                break;
        }
    }

    /**
     * Passes "1" when isRuim is true and "2" otherwise, then finishes so back navigation does not
     * return to this reading screen.
     */
    @Override
    public void onQuerySucceed(boolean isRuim, String cardNumber, CardActivityCheckRespEntity cardActivityCheckRespEntity) {
        startActivity(CardActivity.createIntent(this,cardNumber,isRuim ? "1" : "2",cardActivityCheckRespEntity));
        finish();
    }

    /**
     * When isRuim is false, a null msg shows the SIM-not-found hint, "0" shows the read-again
     * hint, and any other msg is shown as is. When isRuim is true, a null msg asks for a new scan.
     */
    @Override
    public void onQueryFailed(boolean isRuim, String msg) {
        mTextViewReadAgain.setTag(Integer.valueOf(STATUS_READ_FAILED));
        if (!isRuim) {
            if (msg == null /*读卡失败*/) {
                mTextViewHint.setText(R.string.sim_card_not_found);
            } else if (msg.equals("0")) {
                mTextViewHint.setText(R.string.query_failed_please_read_again);
            } else {
                mTextViewHint.setText(msg);
            }
        } else {
            if (msg == null) {
                mTextViewHint.setText(R.string.scan_card_again);
            } else {
                mTextViewHint.setText(msg);
            }
        }
        mTextViewReadAgain.setText(R.string.read_again);
        // Makes the hint, retry and scan controls visible again, undoing what the read-again
        // branch of onViewClicked hid.
        mTextViewHint.setVisibility(View.VISIBLE);
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewScan.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出设备管理的 Dialog
     */
    private void showDeviceIsDisConnectedDialog() {
        // The dialog is built once, and later calls rebind fresh listeners to the same instance,
        // so repeated calls from initCreate and the read-again button reuse one dialog.
        if (mDialogTwoButton == null) {
            mDialogTwoButton = DialogUtil.createDeviceNotConnectedDialog(this, new CardActivationReadCardActivity$4(this), new CardActivationReadCardActivity$5(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogTwoButton, new CardActivationReadCardActivity$6(this), new CardActivationReadCardActivity$7(this));
        }
        if (!mDialogTwoButton.isShowing()) {
            mDialogTwoButton.show();
        }
    }
}
