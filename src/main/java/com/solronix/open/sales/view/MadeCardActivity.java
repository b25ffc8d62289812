/*
 * Drives the card-writing screen for one order. createIntent puts a WebMadeCardEntity in the
 * Intent, and initViews shows its details with the device and network state before handing it to
 * MadeCardPresenter. The presenter reports back through setIccid, setImsiAndSmsp, writeCardFail
 * and writeCardSuccess, and of these only setImsiAndSmsp enables the main button, once both an
 * imsi and an smsp are present. The button's text also records completion: after writeCardSuccess
 * sets it to the done string, both the button and the back key go to HomeActivity instead of
 * writing again or asking to give up. setBleStatus in initTitle reads mPresenter, and initViews
 * uses mTitleUtil, so the base class has to call initCreate, then initTitle, then initViews.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.solronix.open.sales.contract.MadeCardContract;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.presenter.MadeCardPresenter;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 做卡
 */

public class MadeCardActivity extends AbsBaseActivity<MadeCardContract.Presenter> implements MadeCardContract
        .View {

    @BindView(R.id.linearLayout_made_card)
    public LinearLayout mLinearLayoutPublic;
    @BindView(R.id.linearLayout_made_card_special)
    public LinearLayout mLinearLayoutSpecial;

    @BindView(R.id.textView_made_card_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_made_card_time)
    public TextView mTextViewTime;
    @BindView(R.id.textView_made_card_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_made_card_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_made_card_device_state)
    public TextView mTextViewDeviceState;
    @BindView(R.id.textView_made_card_network_state)
    public TextView mTextViewNetworkState;
    @BindView(R.id.textView_made_card_read_iccid)
    public TextView mTextViewReadIccid;
    @BindView(R.id.textView_made_card_imsi_operation_status)
    public TextView mTextViewImsiOperationStatus;
    @BindView(R.id.button_made_card)
    public Button mButtonDone;
    @BindView(R.id.linearLayout_made_card_get_imsi_container)
    public LinearLayout mLinearLayoutGetImsiContainer;
    @BindView(R.id.textView_made_card_get_imsi_status)
    public TextView mTextViewGetImsiStatus;
    @BindView(R.id.linearLayout_made_card_get_smsp_container)
    public LinearLayout mLinearLayouGetSmspContainer;
    @BindView(R.id.textView_made_card_get_smsp_status)
    public TextView mTextViewGetSmspStatus;
    @BindView(R.id.textView_made_card_number_level)
    public TextView mTextViewNumberLevel;
    @BindView(R.id.textView_made_card_read_iccid_status)
    public TextView mTextViewReadIccidStatus;
    public TitleUtil mTitleUtil;
    public Dialog mDialogGiveUp;
    /**
     * createIntent stores the entity under this key and initViews reads it back with
     * getParcelableExtra, so both sides must use this constant.
     */
    public static final String INTENT_DATA = "extra_intent_data";

    /**
     * 创建Intent对象，传递WebMadeCardEntity
     *
     * @param context context
     * @param card    WebMadeCardEntity
     * @return Intent
     */
    public static Intent createIntent(Context context, WebMadeCardEntity card) {
        Intent intent = new Intent(context, MadeCardActivity.class);
        intent.putExtra(INTENT_DATA, card);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_card;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Fills every @BindView field and wires the @OnClick handler; no view field may be touched
        // before this runs.
        ButterKnife.bind(this);
        // The presenter exists only from here on, and setBleStatus and initViews both call it.
        mPresenter = new MadeCardPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The left title button asks for confirmation instead of finishing at once;
        // writeCardSuccess later swaps it for a close button that goes home.
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.give_up, R.drawable
                .selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        });
        setBleStatus();
    }

    @Override
    public void initViews() {
        // The activity must be started with an Intent from createIntent; without the extra this is
        // null and the next line throws.
        WebMadeCardEntity madeCardEntity = getIntent().getParcelableExtra(INTENT_DATA);
        mTextViewOrderId.setText("订单号:" + madeCardEntity.getSysOrderId());
        mTextViewTime.setText("生成时间:" + DateUtil.formatDate(madeCardEntity.getCreateTime()));
        mTextViewPhone.setText(madeCardEntity.getPhoneNumber());
        mTextViewLocal.setText(madeCardEntity.getCityName());
        if (mPresenter.isBleConnected()) {
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        // Only the exact string "No network" from getImsi2 counts as offline; any other value is
        // appended to the connected text, e.g. connected text plus the returned value.
        if (TextUtils.equals("No network", mPresenter.getImsi2())) {
            mTextViewNetworkState.setText(R.string.no_network);
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color
                    .red));
        } else {
            mTextViewNetworkState.setText(getString(R.string.connected) + mPresenter.getImsi2());
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color
                    .blue));
        }

        // The presenter receives the order here, before any read or write click can reach it.
        mPresenter.setCardInfo(madeCardEntity);
        // An orderType of "0" picks the public title; any other value, null included, picks the
        // special one because equals is called on the literal.
        int titleRes = "0".equals(madeCardEntity.getOrderType()) ? R.string.made_card_public :
                R.string.made_card_public_special;
        mTitleUtil.setCenterTitle(0, getString(titleRes));
        // A toPay of "1" shows the public layout and hides the special one; every other value,
        // null included, does the reverse.
        if ("1".equals(madeCardEntity.getToPay())) {
            mLinearLayoutPublic.setVisibility(View.VISIBLE);
            mLinearLayoutSpecial.setVisibility(View.GONE);
        } else {
            mLinearLayoutPublic.setVisibility(View.GONE);
            mLinearLayoutSpecial.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Matching the button text against the done string checks for completion, since only
        // writeCardSuccess sets that text.
        if (getString(R.string.done).equals(mButtonDone.getText())) {
            startActivity(new Intent(getAppContext(), HomeActivity.class));
            finish();
        } else {
            showGiveUpDialog();
        }
    }

    /**
     * 显示放弃做卡dialog
     */
    final void showGiveUpDialog() {
        // The dialog is built once and reused; the listener reads the field, which is already
        // assigned by the time any click arrives.
        if (null == mDialogGiveUp) {
            mDialogGiveUp = DialogUtil.createDialog(this, R.layout.layout_dialog_give_up_open_card, new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textView_give_up_open_card_cancel:
                            mDialogGiveUp.dismiss();
                            break;
                        case R.id.textView_give_up_open_card_sure:
                            // Dismissing before finish keeps the dialog from outliving the
                            // activity window.
                            mDialogGiveUp.dismiss();
                            MadeCardActivity.this.finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Repeated back presses or title taps do not show the dialog twice.
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }
    }

    /**
     * 根据蓝牙连接状态，修改标题相应显示状态
     */
    private void setBleStatus() {
        // When connected, the title shows the presenter's iccid with the connected icon in green;
        // otherwise it shows the not-connected text in white. Either way a tap opens
        // DeviceManagerActivity.
        if (mPresenter.isBleConnected()) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getIccid(), R.drawable
                            .icon_xh_equipment_02,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                        }
                    }).setRightTextColor(R.color.green);
            // The body's device-state line is updated with the title so that both always agree.
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R
                            .drawable
                            .icon_xh_equipment_01,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                        }
                    }).setRightTextColor(android.R.color.white);
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }


    /**
     * 蓝牙连接状态变化强制更新标题栏状态
     *
     * @param newState boolean
     */
    @Override
    public void bleStateChanged(boolean newState) {
        // Same rendering as setBleStatus, but driven by the state passed in instead of asking the
        // presenter.
        if (newState) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getIccid(), R.drawable
                            .icon_xh_equipment_02,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                        }
                    }).setRightTextColor(R.color.green);
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R
                            .drawable
                            .icon_xh_equipment_01,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                        }
                    }).setRightTextColor(android.R.color.white);
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from another activity, such as DeviceManagerActivity opened from the title,
        // may find a changed connection, so the title is rebuilt.
        setBleStatus();
    }

    @OnClick({R.id.textView_made_card_read_iccid, R.id.button_made_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_made_card_read_iccid:
                // 读取Iccid信息
                mPresenter.writeCard();
                break;
            case R.id.button_made_card:
                // 已完成则返回首页，否则写卡
                if (getString(R.string.done).equals(mButtonDone.getText())) {
                    startActivity(new Intent(getAppContext(), HomeActivity.class));
                    finish();
                } else {
                    mPresenter.startWriteCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setIccid(String iccid) {

        // Each new iccid result disables the main button and hides the last operation message, so
        // a fresh setImsiAndSmsp with both values is needed before writing again.
        mButtonDone.setEnabled(false);
        mTextViewImsiOperationStatus.setVisibility(View.GONE);
        // A null iccid is the only failure case; an empty string is shown as is.
        if (null == iccid) {
            mTextViewReadIccidStatus.setText("读取ICCID失败，请尝试重新读取");
            mTextViewReadIccidStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color
                    .red));
        } else {
            mTextViewReadIccidStatus.setText(iccid);
            mTextViewReadIccidStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color
                    .textColorBlackSecond));
        }
    }

    @Override
    public void writeCardFail(String errorMsg) {
        mTextViewImsiOperationStatus.setText(errorMsg);
        mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color
                .red));
        mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImsiAndSmsp(String imsi, String smsp, String errorMsg) {

        // There are three outcomes: no imsi gives an error and a disabled button, an imsi without
        // an smsp shows the masked imsi plus an error, and both values show them and enable the
        // button.
        if (TextUtils.isEmpty(imsi)) {
            mButtonDone.setEnabled(false);
            mLinearLayoutGetImsiContainer.setVisibility(View.GONE);
            mLinearLayouGetSmspContainer.setVisibility(View.GONE);
            mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color
                    .red));
            mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
            mButtonDone.setEnabled(false);
            // An error message from the caller takes precedence; the default text is used only
            // when it is null.
            if (null == errorMsg) {
                errorMsg = getString(R.string.get_imsi_fail);
            }
        } else {
            mLinearLayoutGetImsiContainer.setVisibility(View.VISIBLE);
            // The imsi must have at least 11 characters. For "460001234567890", indices 0–4 give
            // "46000", indices 5–10 become six asterisks and index 11 on gives "7890", so the
            // result is "46000******7890".
            final String subImsi = imsi.substring(0, 5) + "******" + imsi.substring(11);
            mTextViewGetImsiStatus.setText(subImsi);
            if (TextUtils.isEmpty(smsp)) {
                mLinearLayouGetSmspContainer.setVisibility(View.GONE);
                mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R
                        .color
                        .red));
                mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
                if (null == errorMsg) {
                    errorMsg = "获取短信中心号失败";
                }

            } else {
                mLinearLayouGetSmspContainer.setVisibility(View.VISIBLE);
                mTextViewImsiOperationStatus.setVisibility(View.GONE);
                mTextViewGetSmspStatus.setText(smsp);
                mButtonDone.setEnabled(true);
                // The early return skips the shared error-text line below, which only the failure
                // branches need.
                return;
            }
        }

        // This is reached only from the two failure branches, which have already set the red color
        // and made the view visible.
        mTextViewImsiOperationStatus.setText(errorMsg);
    }

    @Override
    public void writeCardSuccess() {
        // Success reuses the operation-status line that failures use, shown in green instead of
        // red.
        mTextViewImsiOperationStatus.setText(getString(R.string.made_card_success));
        mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color
                .green));
        mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);

        // From now on the done text makes the main button and the back key return home.
        mButtonDone.setText(getString(R.string.done));
        // The read option is hidden so the finished card is not read again from this screen.
        mTextViewReadIccid.setVisibility(View.GONE);
        // The close button goes straight to HomeActivity without the give-up dialog, since nothing
        // is left to abandon.
        mTitleUtil.setLeftText(0, R.string.close, R.drawable.selector_bg_title_left_back, new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getAppContext(), HomeActivity.class));
                        finish();
                    }
                });
    }
}
