/*
 * Screen that guides writing a white card for one order. It reads the order entity from its launch
 * Intent, shows the order, device and network status, and lets the presenter drive reading the
 * ICCID, getting the IMSI and SMS centre number, and writing the card. The presenter is created
 * and attached in initCreate, so every later call that uses mPresenter needs initCreate to have
 * run first. The presenter reports back through setIccid, setImsiAndSmsp, writeCardFail,
 * writeCardSuccess and bleStateChanged. After a successful write the done button's label becomes
 * the done string, and Back and the button both test that label to choose between going home and
 * giving up.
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
 * 开白卡界面<br>
 *
 */

public class MadeWhiteCardActivity extends AbsBaseActivity<MadeCardContract.Presenter> implements MadeCardContract.View {

    /**
     * Extra key under which createIntent stores the order entity and initViews reads it back, so
     * both sides must use this key.
     */
    public static final String INTENT_DATA = "extra_intent_data";

    @BindView(R.id.button_made_white_card)
    public Button mButtonDone;
    @BindView(R.id.textView_made_white_card_device_state)
    public TextView mTextViewDeviceState;
    @BindView(R.id.textView_made_white_card_network_state)
    public TextView mTextViewNetworkState;
    @BindView(R.id.textView_made_white_card_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_made_white_card_time)
    public TextView mTextViewTime;
    @BindView(R.id.textView_made_white_card_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_made_white_card_number_level)
    public TextView mTextViewNumberLevel;
    @BindView(R.id.textView_made_white_card_local)
    public TextView mTextViewLocal;

    @BindView(R.id.textView_made_white_card_read_iccid_status)
    public TextView mTextViewReadIccidStatus;
    @BindView(R.id.textView_made_white_card_read_iccid)
    public TextView mTextViewReadIccid;
    @BindView(R.id.linearLayout_made_white_card_get_imsi_container)
    public LinearLayout mLinearLayoutGetImsiContainer;
    @BindView(R.id.linearLayout_made_white_card)
    public LinearLayout mLinearLayoutPublic;
    @BindView(R.id.linearLayout_made_white_card_special)
    public LinearLayout mLinearLayoutSpecial;
    @BindView(R.id.textView_made_white_card_get_imsi_status)
    public TextView mTextViewGetImsiStatus;
    @BindView(R.id.linearLayout_made_white_card_get_smsp_container)
    public LinearLayout mLinearLayouGetSmspContainer;
    @BindView(R.id.textView_made_white_card_get_smsp_status)
    public TextView mTextViewGetSmspStatus;
    @BindView(R.id.textView_made_white_card_imsi_operation_status)
    public TextView mTextViewImsiOperationStatus;
    public TitleUtil mTitleUtil;
    /**
     * Created on the first give-up request and reused after that.
     */
    public Dialog mDialogGiveUp;


    /**
     * The entity goes in as a Parcelable extra, matching the getParcelableExtra read in initViews.
     */
    public static Intent createIntent(Context context, WebMadeCardEntity madeCardEntity) {
        Intent intent = new Intent(context, MadeWhiteCardActivity.class);
        intent.putExtra(INTENT_DATA, madeCardEntity);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_white_card;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so that the @BindView fields are set before the title and view setup
        // touch them.
        ButterKnife.bind(this);
        mPresenter = new MadeCardPresenter();
        mPresenter.attachView(this, savedInstanceState);

    }

    @Override
    public void initTitle() {
        // The left title button starts as give-up; writeCardSuccess later replaces it with a close
        // button that goes home.
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.give_up, R.drawable.selector_bg_title_left_back, new MadeWhiteCardActivity$1(this));
        setBleStatus();
    }

    private void setBleStatus() {
        // Queries the live BLE state and sets both the title's right button and the body label. A
        // fresh listener is attached on each call. Called from initTitle and again from onRestart.
        if (mPresenter.isBleConnected()) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getIccid(), R.drawable.icon_xh_equipment_02, new MadeWhiteCardActivity$2(this)).setRightTextColor(R.color.green);
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new MadeWhiteCardActivity$3(this)).setRightTextColor(android.R.color.white);
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }

    }

    @Override
    public void initViews() {
        // Precondition: the launching Intent carries the entity under INTENT_DATA, as createIntent
        // sets it, and the labels below read from it directly.
        WebMadeCardEntity madeCardEntity = getIntent().getParcelableExtra(INTENT_DATA);


        mTextViewOrderId.setText("订单号:" + madeCardEntity.getSysOrderId());

        mTextViewTime.setText("生成时间:" + DateUtil.formatTime(madeCardEntity.getCreateTime()));

        // The phone text is getPhoneTitle followed by four fixed asterisks, whatever its length.
        mTextViewPhone.setText(madeCardEntity.getPhoneTitle()+"****");
        mTextViewLocal.setText(madeCardEntity.getCityName());

        // Sets only the body's device label; the title button is left to setBleStatus and
        // bleStateChanged.
        if (mPresenter.isBleConnected()) {
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        // getImsi2 doubles as network status: the exact string "No network" means offline and
        // turns the label red. Any other value is appended to the connected label in blue.
        if (TextUtils.equals("No network", mPresenter.getImsi2())) {
            mTextViewNetworkState.setText(R.string.no_network);
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            mTextViewNetworkState.setText(getString(R.string.connected) + mPresenter.getImsi2());
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
        mPresenter.setCardInfo(madeCardEntity);
       // Order type "0" selects the public title; any other value, null included, selects the
       // special one.
       int titleId =  "0".equals(madeCardEntity.getOrderType())?  R.string.made_card_white_public: R.string.made_card_white_special;
       String title =  getString(titleId);
        mTitleUtil.setCenterTitle(0, title);
        // getToPay "1" shows the public section and hides the special one; any other value, null
        // included, does the reverse, so exactly one section is visible.
        if ("1".equals(madeCardEntity.getToPay())){
            mLinearLayoutPublic.setVisibility(View.VISIBLE);
            mLinearLayoutSpecial.setVisibility(View.GONE);
        }else {
            mLinearLayoutPublic.setVisibility(View.GONE);
            mLinearLayoutSpecial.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        // Once writeCardSuccess has set the done label, Back goes home and closes this screen;
        // until then it opens the give-up dialog.
        if (getString(R.string.done).equals(mButtonDone.getText())) {
            startActivity(new Intent(getAppContext(), HomeActivity.class));
            finish();
        } else {
            showGiveUpDialog();
        }
    }

    /**
     * Package-private so the title's give-up listener can call it. The dialog is created once,
     * with MadeWhiteCardActivity$7 as its callback.
     */
    final void showGiveUpDialog() {
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card,
                    new MadeWhiteCardActivity$7(this));
        }
        // The isShowing check keeps repeated requests from calling show again on a dialog already
        // on screen.
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the title and device label, since the BLE link may have changed while the
        // screen was stopped.
        setBleStatus();
    }

    @Override
    public void bleStateChanged(boolean isConnected) {
        if (isConnected) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getIccid(), R.drawable.icon_xh_equipment_02, new MadeWhiteCardActivity$4(this)).setRightTextColor(R.color.green);
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new MadeWhiteCardActivity$5(this)).setRightTextColor(android.R.color.white);
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    @OnClick({R.id.button_made_white_card, R.id.textView_made_white_card_read_iccid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_made_white_card:
                // Uses the same done-label test as onBackPressed: after success the button leaves
                // for home, and before that it asks the presenter to start writing.
                if (getString(R.string.done).equals(mButtonDone.getText())) {
                    startActivity(new Intent(getAppContext(), HomeActivity.class));
                    finish();
                } else {
                    mPresenter.startWriteCard();
                }
                break;
            case R.id.textView_made_white_card_read_iccid:
                // Tapping the ICCID text calls writeCard; writeCardSuccess hides this view
                // afterwards.
                mPresenter.writeCard();
                break;
        }
    }

    @Override
    public void setIccid(String iccid) {
        // Each ICCID result, success or failure, disables done. In this class only setImsiAndSmsp,
        // with both values present, enables it again.
        mButtonDone.setEnabled(false);
        mTextViewImsiOperationStatus.setVisibility(View.GONE);
        // Null means the read failed: a red retry message is shown; otherwise the ICCID itself is
        // shown in the secondary colour.
        if (iccid == null) {
            mTextViewReadIccidStatus.setText("读取ICCID失败，请尝试重新读取");
            mTextViewReadIccidStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        } else {
            mTextViewReadIccidStatus.setText(iccid);
            mTextViewReadIccidStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackSecond));
        }
    }

    @Override
    public void setImsiAndSmsp(String imsi, String smsp, String errMsg) {
        if (TextUtils.isEmpty(imsi)) {
            mButtonDone.setEnabled(false);
            mLinearLayoutGetImsiContainer.setVisibility(View.GONE);
            mLinearLayouGetSmspContainer.setVisibility(View.GONE);
            mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
            mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
            if (errMsg == null) {
                mTextViewImsiOperationStatus.setText(getString(R.string.get_imsi_fail));
                return;
            }
        } else {
            mLinearLayoutGetImsiContainer.setVisibility(View.VISIBLE);
            // Masks the characters at indices 5 to 10, so imsi needs at least 11 characters or
            // substring throws. Example: "123456789012345" becomes "12345******2345".
            String imsiStr = imsi.substring(0, 5) + "******" + imsi.substring(11);
            mTextViewGetImsiStatus.setText(imsiStr);
            if (!TextUtils.isEmpty(smsp)) {
                mLinearLayouGetSmspContainer.setVisibility(View.VISIBLE);
                mTextViewImsiOperationStatus.setVisibility(View.GONE);
                mTextViewGetSmspStatus.setText(smsp);
                // This is the only place that enables done, and it returns early so the errMsg
                // line at the end is skipped.
                mButtonDone.setEnabled(true);
                return;
            } else {
                mLinearLayouGetSmspContainer.setVisibility(View.GONE);
                mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
                mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
                mButtonDone.setEnabled(false);
                if (errMsg == null) {
                    mTextViewImsiOperationStatus.setText("获取短信中心号失败");
                    return;
                }
            }

        }
        // Reached only from the two error branches when errMsg is non-null.
        mTextViewImsiOperationStatus.setText(errMsg);
    }

    @Override
    public void writeCardFail(String errMsg) {
        // Only the status line changes; the done button keeps whatever enabled state it had.
        mTextViewImsiOperationStatus.setText(errMsg);
        mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void writeCardSuccess() {
        mTextViewImsiOperationStatus.setText(getString(R.string.made_card_success));
        mTextViewImsiOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
        mTextViewImsiOperationStatus.setVisibility(View.VISIBLE);
        // Changing the label switches both onBackPressed and the done button over to the go-home
        // path.
        mButtonDone.setText(getString(R.string.done));
        mTextViewReadIccid.setVisibility(View.GONE);
        // Replaces the give-up title button with close, whose listener goes home and finishes
        // instead of opening the dialog.
        mTitleUtil.setLeftText(0, R.string.close, R.drawable.selector_bg_title_left_back, new MadeWhiteCardActivity$6(this));
    }
}
