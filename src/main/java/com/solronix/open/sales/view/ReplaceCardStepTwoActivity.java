/*
 * Second step of card replacement: shows the phone number and a list from
 * ReplaceCardCallLogAdapter, and sends that list to the presenter for verification. createIntent
 * packs four string extras that initViews and onClick read back. The button's text doubles as the
 * screen's mode: setVerifyCallLogResult sets it to next_step once the presenter reports status
 * "1", and from then on onClick checks the device connection instead of verifying again. onStart
 * refreshes the title's right side from the presenter's connection state. The helper listener
 * classes hold this activity and reach into mConnectDeviceDialog and mAppContext.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.ReplaceCardCallLogAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ReplaceCardStepTwoContract;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyCallLogRespEntity;
import com.solronix.open.sales.presenter.ReplaceCardStepTwoPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class ReplaceCardStepTwoActivity extends AbsBaseActivity<ReplaceCardStepTwoContract.Presenter> implements ReplaceCardStepTwoContract.View {

    /**
     * Extra keys shared by createIntent and the getStringExtra calls in initViews and onClick; all
     * four values travel as strings.
     */
    public static final String INTENT_PHONE = "extra_intent_phone";
    public static final String INTENT_MIN_CALL_LOG = "extra_intent_min_call_log";
    public static final String INTENT_MAX_CALL_LOG = "extra_intent_max_call_log";
    public static final String INTENT_DAY_LIMIT = "extra_intent_day_limit";

    @BindView(R.id.textView_replace_card_step_two_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.rv_replace_card_step_two)
    public RecyclerView mRecyclerView;
    @BindView(R.id.textView_replace_card_step_two_notice)
    public TextView mTextViewNotice;
    @BindView(R.id.button_replace_card_step_two)
    public Button mButton;
    @BindView(R.id.textView_replace_card_step_two_phone_wrong)
    public TextView mTextViewPhoneWrong;

    // 成员变量
    public TitleUtil mTitleUtil;
    public ReplaceCardCallLogAdapter mAdapter;
    /**
     * Created on the first showDeviceIsDisConnectedDialog call and kept for reuse after that.
     */
    public Dialog mConnectDeviceDialog;

    public static Intent createIntent(Context context, String phoneNum, String minCallLog, String maxCallLog, String dayLimit) {
        Intent intent = new Intent(context, ReplaceCardStepTwoActivity.class);
        intent.putExtra(INTENT_PHONE, phoneNum);
        intent.putExtra(INTENT_MIN_CALL_LOG, minCallLog);
        intent.putExtra(INTENT_MAX_CALL_LOG, maxCallLog);
        intent.putExtra(INTENT_DAY_LIMIT, dayLimit);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_two;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Fills the @BindView fields; they stay null until this runs.
        ButterKnife.bind(this);

        mPresenter = new ReplaceCardStepTwoPresenter();
        // The presenter gets the saved state here; checkBleState and onClick later use it for
        // connection state and verification.
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back listener finishes this screen, and like every listener here it skips taps that
        // come within the shared click interval.
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.back, -1, new ReplaceCardStepTwoActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {
        mTextViewPhone.setText(getIntent().getStringExtra(INTENT_PHONE));

        //noinspection ConstantConditions
        mAdapter = new ReplaceCardCallLogAdapter(this, getIntent().getStringExtra(INTENT_MAX_CALL_LOG));
        mAdapter.setHasStableIds(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // One-pixel divider with the large padding on the left, none on the right, and a divider
        // after the last row as well.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.view_common_large_padding, R.dimen.view_common_zero_padding)
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1)
                .showLastDivider()
                .build());
        mRecyclerView.setAdapter(mAdapter);

        String minCallLog = getIntent().getStringExtra(INTENT_MIN_CALL_LOG);
        String dayLimit = getIntent().getStringExtra(INTENT_DAY_LIMIT);
        // The format gets dayLimit first and minCallLog second, so the placeholders in
        // replace_step_two_notice must take them in that order.
        mTextViewNotice.setText(String.format(getString(R.string.replace_step_two_notice), dayLimit, minCallLog));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the screen returns to the foreground, for example after
        // DeviceManagerActivity closes, so the title shows the current connection state.
        checkBleState();
    }

    /**
     * 检测蓝牙连接状态，并更新title
     */
    @Override
    public void checkBleState() {
        TitleUtil titleUtil;
        int color;
        // Connected: green text with the presenter's phone number. Not connected: white text with
        // the device_not_connected string. Both open DeviceManagerActivity when tapped.
        if (mPresenter.isDeviceConnected()) {
            color = R.color.green;
            titleUtil = mTitleUtil.setRightTextWithIcon(0, mPresenter.getPhoneNum(), R.drawable.icon_xh_equipment_02, new ReplaceCardStepTwoActivity$2(this));
        } else {
            color = android.R.color.white;
            titleUtil = mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new ReplaceCardStepTwoActivity$3(this));
        }
        // setRightTextWithIcon returns a TitleUtil, and the color is applied to that result after
        // whichever branch ran.
        titleUtil.setRightTextColor(color);
    }

    @OnClick(R.id.button_replace_card_step_two)
    public void onClick(View view) {
        // Until a verification succeeds, the button text is something other than next_step, so
        // every press sends the phone, the adapter's current list and the minimum count to the
        // presenter again.
        if (!getString(R.string.next_step).equals(mButton.getText())) {
            mPresenter.verifyCallLog(getIntent().getStringExtra(INTENT_PHONE), mAdapter.getDataList(), getIntent().getStringExtra(INTENT_MIN_CALL_LOG));
        } else {
            if (!mPresenter.isDeviceConnected()) {
                showDeviceIsDisConnectedDialog();
            }
        }
    }

    private void showDeviceIsDisConnectedDialog() {
        // The first call creates the dialog with cancel and connect listeners. Later calls rebind
        // new listeners to the same dialog, which act the same way.
        if (mConnectDeviceDialog == null) {
            mConnectDeviceDialog = DialogUtil.createDeviceNotConnectedDialog(this, new ReplaceCardStepTwoActivity$4(this),
                    new ReplaceCardStepTwoActivity$5(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mConnectDeviceDialog,
                    new ReplaceCardStepTwoActivity$6(this), //取消
                    new ReplaceCardStepTwoActivity$7(this)); //连接设备
        }
        // Prevents calling show on a dialog that is already on screen when the button is pressed
        // twice.
        if (!mConnectDeviceDialog.isShowing()) {
            mConnectDeviceDialog.show();
        }
    }


    @Override
    public void setVerifyCallLogResult(ReplaceCardVerifyCallLogRespEntity entity) {
        // A null result leaves the button, notice and list as they were.
        if (entity == null) {
            return;
        }
        if ("1".equals(entity.getStatus())) { //已通过
            // With a passed result the notice turns green, the button switches to next_step and
            // the wrong-phone hint hides, so the next press goes to the device check.
            mTextViewNotice.setText(R.string.replace_step_two_verify_success);
            mTextViewNotice.setTextColor(ContextCompat.getColor(this, R.color.green));
            mButton.setText(R.string.next_step);
            mTextViewPhoneWrong.setVisibility(View.GONE);
        } else {
            // Example: getRestNums returning 2 gives the label 重新验证(剩余2次). This never equals
            // next_step, so the next press verifies again.
            final String text = "重新验证" + "(剩余" + entity.getRestNums() + "次)";
            mButton.setText(text);
            mTextViewPhoneWrong.setVisibility(View.VISIBLE);
        }
        // The list is replaced from the response in both branches.
        mAdapter.setDataList(entity.getMailList());
    }
}
