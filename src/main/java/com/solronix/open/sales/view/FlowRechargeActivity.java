/*
 * Lets the user enter a phone number, pick a recharge amount and pay for it. When the phone text
 * reaches 13 characters, the number goes to the presenter, whose replies arrive through
 * onCheckPhoneResult or notSupportPhone and fill the amount grid, balance, location and pay views;
 * any other length resets them with clearUi. Choosing an amount goes through onSelectPrice, which
 * stores the index in the presenter. Paying either confirms through a reusable dialog and calls
 * checkPhone with "1", or calls checkPhone with "3" directly; showRechargeSuccessDialog then
 * offers to clear the number or close the screen.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.FlowRechargeAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.FlowRechargeContract;
import com.solronix.open.sales.entity.http.RechargeEntity;
import com.solronix.open.sales.presenter.FlowRechargePresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;
import com.solronix.open.sales.widget.PhoneNumberEditText;

import java.util.List;

public class FlowRechargeActivity extends AbsBaseActivity<FlowRechargeContract.Presenter> implements FlowRechargeContract.View {

    /**
     * 充值金额列表
     */
    public FlowRechargeAdapter mAdapter;
    /**
     * 充值成功后的弹窗
     */
    public Dialog mDialogRechargeSuccess;

    // 手机号输入框,必须为PhoneNumberEditText
    @BindView(R.id.editText_flow_recharge_phone) public PhoneNumberEditText mEditTextPhone;

    // 充值金额列表
    @BindView(R.id.recyclerView_flow_recharge) public RecyclerView mRecyclerView;

    // 支付按钮容器
    @BindView(R.id.linearLayout_flow_recharge_pay) public LinearLayout mLinearLayout;

    @BindView(R.id.textView_flow_recharge_balance) public TextView mTextViewBalance;
    @BindView(R.id.textView_recharge_des) public TextView mTextViewDes;

    @BindView(R.id.textView_flow_recharge_geo) public TextView mTextViewGeo;

    // 进度条
    @BindView(R.id.progressBar_flow_recharge) public ProgressBar mProgressBar;

    // 金额容器
    @BindView(R.id.linearLayout_flow_recharge_money) public LinearLayout mLinearLayoutMoney;

    // 支付金额
    @BindView(R.id.textView_flow_recharge_pay_money) public TextView mTextViewMoney;
    // 支付方式
    @BindView(R.id.textView_flow_recharge_pay_way) public TextView mTextViewPayWay;

    /**
     * Confirm-payment dialog, created lazily by showPayDialog and kept for reuse.
     * CancelPayClickListener dismisses it through this public field.
     */
    public Dialog mPayDialog;

    @Override
    public int initContentResId() {
        return R.layout.activity_flow_recharge;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // This must run before any @BindView field is touched, since those fields are null until
        // binding. The presenter is created and attached only afterwards.
        ButterKnife.bind(this);
        mPresenter = new FlowRechargePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new FlowRechargeBackClickListener(this))
                .setCenterText(0, R.string.telephone_recharge)
                .setRightTextWithRes(0, R.string.recharge_record, new FlowRechargeHistoryClickListener(this));
    }

    @Override
    public void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new FlowRechargeAdapter(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new MItemDecoration());

        mEditTextPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hideKeyboardAndClearFocus turns focus off. Turning it back on at ACTION_DOWN
                // lets the same tap focus the field, and returning false leaves the touch to the
                // EditText itself.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mEditTextPhone.setFocusableInTouchMode(true);
                    mEditTextPhone.setFocusable(true);
                }
                return false;
            }
        });

        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Only a text of exactly 13 characters starts a query. Anything shorter or longer,
                // including an empty field, runs clearUi instead, which also asks the presenter to
                // reload the recharge list.
                if (s.length() == 13) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // 键盘收起来,并且所有editText取消焦点
                    hideKeyboardAndClearFocus();
                    // 查询手机号
                    mPresenter.selectPrice(PhoneNumberUtil.getPlainText(mEditTextPhone), 2);
                } else {
                    // 隐藏充值金额、支付按钮
                    clearUi();
                }
            }
        });

        // 获取跳转传入的手机号码参数
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // This comes after addTextChangedListener, so setText goes through the watcher and a
            // passed number of full length starts the price query at once.
            mEditTextPhone.setText(phone);
        }
    }

    @Override
    public void notSupportPhone() {
        mTextViewGeo.setTextColor(ContextCompat.getColor(this, R.color.red));
        mTextViewGeo.setText(R.string.not_support_this_phone);

        mTextViewGeo.setVisibility(View.VISIBLE);
        mTextViewDes.setVisibility(View.GONE);
    }

    @Override
    public void onCheckPhoneResult(List<RechargeEntity> data,
                                   String availableBalance, String accountBalance, String tab, String operatorShort,
                                   String note, String address) {
        // The progress bar shown by the TextWatcher is hidden in both branches.
        mProgressBar.setVisibility(View.GONE);
        if (data == null || data.size() == 0) {
            mTextViewGeo.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTextViewGeo.setText(R.string.not_support_this_phone);
            mTextViewGeo.setVisibility(View.VISIBLE);
        } else {
            mTextViewGeo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackSecond));
            if(!TextUtils.isEmpty(note)){
                mTextViewDes.setText(note);
                mTextViewDes.setVisibility(View.VISIBLE);
            }else {
                mTextViewDes.setVisibility(View.GONE);
            }
            // accountBalance is converted by fenToGroupedYuan and inserted into the balance format
            // string; availableBalance is not shown.
            mTextViewBalance.setText(String.format(getString(R.string.balance), MathUtil.fenToGroupedYuan(accountBalance)));
            mTextViewGeo.setText(address);
            mTextViewGeo.setVisibility(View.VISIBLE);
            // 充值金额列表
            mAdapter.setData(data);
            mTextViewPayWay.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            mLinearLayoutMoney.setVisibility(View.VISIBLE);
            // 以当前选中的金额作为支付金额
            if (mAdapter.getSelectedEntity() != null) {
                onSelectPrice(mAdapter.getSelectedEntity().getPrice(), mAdapter.getSelectedPosition());
            }
        }
    }

    /**
     * 隐藏键盘，并且手机号输入框失去焦点
     */
    private void hideKeyboardAndClearFocus() {
        // Hiding the keyboard needs a focused view for its window token. With nothing focused that
        // step is skipped, but the phone field still loses focusability.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        // Making the field unfocusable drops its focus. The touch listener restores it on the next
        // ACTION_DOWN.
        mEditTextPhone.setFocusableInTouchMode(false);
        mEditTextPhone.setFocusable(false);
    }

    @OnClick({R.id.relativeLayout_flow_recharge_solronix, R.id.textView_flow_recharge_ali})
    public void onClick(View view) {
        // Both cases read the number from the phone field. The card path asks for confirmation
        // first, while the ali path calls checkPhone with "3" immediately.
        switch (view.getId()) {
            // 享拿卡支付
            case R.id.relativeLayout_flow_recharge_solronix:
                showPayDialog();
                break;
            // 支付宝支付
            case R.id.textView_flow_recharge_ali:
                mPresenter.checkPhone(PhoneNumberUtil.getPlainText(mEditTextPhone), "3");
                break;


        }

    }

    /**
     * 确认支付
     */
    private void showPayDialog() {
        // The dialog is created on first use and then reused, so its listeners are attached only
        // once.
        if (mPayDialog == null) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(dialogView);

            TextView tvMessage = (TextView) dialogView.findViewById(R.id.textView_dialog_common_message);
            Button leftButton = (Button) dialogView.findViewById(R.id.button_dialog_common_left_button);
            Button rightButton = (Button) dialogView.findViewById(R.id.button_dialog_common_right_button);

            tvMessage.setText(R.string.sure_pay);
            rightButton.setText(R.string.sure);
            leftButton.setText(R.string.cancel);

            //确认支付
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mPayDialog.dismiss();
                    // The dialog is dismissed before the presenter call. This listener does not go
                    // through the repeated-click filter that CancelPayClickListener uses.
                    mPresenter.checkPhone(PhoneNumberUtil.getPlainText(mEditTextPhone), "1");
                }
            });
            //取消支付
            leftButton.setOnClickListener(new CancelPayClickListener(this));

            // With both set to false, back presses and outside touches do nothing, so the dialog
            // closes only through its two buttons.
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }

        mPayDialog.show();
    }

    @Override
    public void onSelectPrice(String actualMoney, int position) {
        hideKeyboardAndClearFocus();
        // The index goes to the presenter before the money text is refreshed. actualMoney is
        // converted with fenToGroupedYuan for display.
        mPresenter.setPriceIndex(position);
        // 刷新UI
        mTextViewMoney.setText(MathUtil.fenToGroupedYuan(actualMoney));
        mLinearLayout.setVisibility(View.VISIBLE);
        mLinearLayoutMoney.setVisibility(View.VISIBLE);
        mTextViewPayWay.setVisibility(View.VISIBLE);
    }

    /**
     * 重置充值金额列表，并隐藏归属地、金额、支付方式等界面
     */
    private void clearUi() {
        // This runs on every text change whose length is not 13, so each keystroke below a full
        // number resets the adapter and calls loadRechargeList.
        mAdapter.reset();
        mTextViewPayWay.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
        mLinearLayoutMoney.setVisibility(View.GONE);
        mTextViewGeo.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mTextViewDes.setVisibility(View.GONE);
        mPresenter.loadRechargeList();
    }

    @Override
    public void showRechargeSuccessDialog() {
        // Built once; later calls only show the same dialog again.
        if (mDialogRechargeSuccess == null) {
            // 充值成功的对话框
            mDialogRechargeSuccess = new CustomCenterDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_flow_recharge_success, null);
            Button leftButton = ButterKnife.findById(dialogView, R.id.button_dialog_left);
            Button rightButton = ButterKnife.findById(dialogView, R.id.button_dialog_right);

            // The listeners read mEditTextPhone and mDialogRechargeSuccess directly, which is why
            // those fields are public.
            leftButton.setOnClickListener(new ClearPhoneClickListener(this));

            rightButton.setOnClickListener(new DismissAndFinishClickListener(this));
            mDialogRechargeSuccess.setContentView(dialogView);
            mDialogRechargeSuccess.setCancelable(false);
            mDialogRechargeSuccess.setCanceledOnTouchOutside(false);
        }

        mDialogRechargeSuccess.show();

    }

    /**
     * recyclerView item 的间距设置
     */
    public static class MItemDecoration extends RecyclerView.ItemDecoration {
        private MItemDecoration() {}

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 25 px on top, left and right, with nothing at the bottom. Neighbouring items in a
            // row are therefore 50 px apart horizontally, and the last row has no bottom gap.
            int space = 25;
            outRect.top = space;
            outRect.left = space;
            outRect.right = space;

        }
    }

}
