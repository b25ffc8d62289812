/*
 * Payment step of the card order: it shows the number with its level and location, the fee
 * breakdown and the balance, and lets the user choose who pays and by which channel before waiting
 * for the order status. Replies come back through SafeLifeCycleHandler, which is built in the
 * constructor and handed to the presenter in setPresenter. On that handler, 566 calls paySuccess,
 * 565 and 567 call payFail, 568 moves the presenter on with setStep(6), and 569 carries the
 * balance string. paySuccess and payFail switch the same views between a locked waiting state and
 * an editable one.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.utils.MathUtil;

import java.lang.ref.WeakReference;

/**
 * <b>Description:</b> 第六步流程框显示支付（联通卡） Fragment<br>
 */

public class OpenUnicomCardStepSixFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {
    @BindView(R.id.textView_open_card_step_six_phone_number)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_open_card_step_six_phone_number_property)
    public TextView mTextViewPhoneProperty;
    @BindView(R.id.textView_open_card_step_six_phone_no_take_up_costs)
    public TextView mTextViewNoTakeUpCosts;
    @BindView(R.id.textView_open_card_step_six_phone_no_pre_stored_costs)
    public TextView mTextViewNoPreStoredCosts;
    @BindView(R.id.textView_open_card_step_six_total_costs)
    public TextView mTextViewTotalCosts;
    @BindView(R.id.textView_open_card_step_six_card_balance)
    public TextView mTextViewCardBalance;
    @BindView(R.id.textView_open_card_step_six_deductible)
    public TextView mTextViewDeductible;
    @BindView(R.id.textView_open_card_step_six_actual_costs)
    public TextView mTextViewActualCosts;
    @BindView(R.id.imageView_open_card_step_six_ali)
    public ImageView mImageViewAli;
    @BindView(R.id.textView_open_card_step_six_ali)
    public TextView mTextViewAli;
    @BindView(R.id.frameLayout_pay_ali_pay_container)
    public RelativeLayout mLayoutAliPayContainer;
    @BindView(R.id.button_open_card_step_six_create_order)
    public Button mButtonCreateOrder;
    @BindView(R.id.imageView_open_card_step_six_wechat)
    public ImageView mImageViewWechat;
    @BindView(R.id.textView_open_card_step_six_wechat)
    public TextView mTextViewWechat;
    @BindView(R.id.frameLayout_pay_wechat_pay_container)
    public RelativeLayout mLayoutWechatPayContainer;
    @BindView(R.id.textView_open_card_step_six_waiting)
    public TextView mTextViewPayResult;
    @BindView(R.id.imageView_open_card_step_six_state)
    public ImageView mImageViewPayState;
    @BindView(R.id.linearLayout_open_card_step_six_phone_info)
    public LinearLayout mLayoutPhoneInfo;
    @BindView(R.id.radioButton_open_card_step_six_pay_user)
    public RadioButton mRadioButtonPayUser;
    @BindView(R.id.radioButton_open_card_step_six_pay_businessmen)
    public RadioButton mRadioButtonPayBusinessmen;
    @BindView(R.id.relativeLayout_open_card_step_six_pay_user)
    public RelativeLayout mLayoutPayUser;
    @BindView(R.id.relativeLayout_open_card_step_six_pay_businessmen)
    public RelativeLayout mLayoutPayBusinessmen;
    @BindView(R.id.linearLayout_open_card_step_six_pay)
    public LinearLayout mLayoutPay;
    @BindView(R.id.linearLayout_open_card_step_six_need_pay)
    public LinearLayout mLinearLayoutNeedPay;
    @BindView(R.id.textView_open_card_step_six_no_need_pay)
    public TextView mTextViewNoNeedPay;
    @BindView(R.id.frameLayout_pay_solronix_pay_container)
    public RelativeLayout mLayoutSolronixPayContainer;
    @BindView(R.id.textView_open_card_step_six_pay_balance)
    public TextView textViewBalance;
    public AnimationDrawable mAnimationDrawable;
    /**
     * Created in the constructor so it already exists when setPresenter hands it to the presenter.
     */
    public SafeLifeCycleHandler mHandler;
    public Unbinder unbinder;
    /**
     * Built lazily by showPayDialog and reused; onDestroyView dismisses it and drops the
     * reference.
     */
    public Dialog mPayDialog;

    public OpenUnicomCardStepSixFragment() {
        mHandler = new SafeLifeCycleHandler(OpenUnicomCardStepSixFragment.this);
    }

    /**
     * 点击支付
     */
    @OnClick(
            {
                    R.id.frameLayout_pay_ali_pay_container,
                    R.id.frameLayout_pay_wechat_pay_container,
                    R.id.button_open_card_step_six_create_order,
                    R.id.relativeLayout_open_card_step_six_pay_user,
                    R.id.relativeLayout_open_card_step_six_pay_businessmen,
                    R.id.frameLayout_pay_solronix_pay_container
            }
    )
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relativeLayout_open_card_step_six_pay_user:
                mRadioButtonPayUser.setChecked(true);
                mRadioButtonPayBusinessmen.setChecked(false);
                break;
            case R.id.relativeLayout_open_card_step_six_pay_businessmen:
                mRadioButtonPayUser.setChecked(false);
                mRadioButtonPayBusinessmen.setChecked(true);
                break;
            case R.id.frameLayout_pay_ali_pay_container:
                // With the user-pay option checked, the order goes to payPackageOrder with the
                // string code "7"; otherwise the presenter's Alipay call runs and the screen moves
                // straight to the waiting state with Alipay marked, without waiting for a 566
                // reply.
                if (mRadioButtonPayUser.isChecked()) {
                    mPresenter.payPackageOrder("7");
                } else {
                    mPresenter.payWithAlipay();
                    mTextViewAli.setVisibility(View.VISIBLE);
                    mImageViewAli.setVisibility(View.INVISIBLE);
                    paySuccess();
                }
                break;
            // 点击微信支付
            case R.id.frameLayout_pay_wechat_pay_container:
                if (mRadioButtonPayUser.isChecked()) {
                    // Same split as the Alipay case, with code "6" and the WeChat marker.
                    mPresenter.payPackageOrder("6");
                } else {
                    mPresenter.payWithWeChat();
                    mTextViewWechat.setVisibility(View.VISIBLE);
                    mImageViewWechat.setVisibility(View.INVISIBLE);
                    paySuccess();
                }
                break;
            case R.id.frameLayout_pay_solronix_pay_container:
                // Balance payment first asks for confirmation; the dialog's own listeners make the
                // payment call.
                showPayDialog();
                break;
            case R.id.button_open_card_step_six_create_order:
                // This button puts the screen back into the editable state through payFail.
                payFail();
                break;
            default:
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_six;
    }

    @Override
    public void initViews() {
        mTextViewPhone.setText(mPresenter.getPhoneNumber());
        SpannableStringBuilder builder;
        if (!TextUtils.isEmpty(mPresenter.getNumberLevel())) {
            // Example: a level of "AA" and a location of "X" give "(AA,X)"; the span from 1 to 3
            // colours only "AA", so the end index is the level length plus one for the opening
            // parenthesis.
            builder = new SpannableStringBuilder("(" + mPresenter.getNumberLevel() + "," + mPresenter.getNumberLocation() + ")");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange));
            builder.setSpan(colorSpan, 1, mPresenter.getNumberLevel().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With an empty or null level, only the location is shown and nothing is coloured.
            builder = new SpannableStringBuilder("(" + mPresenter.getNumberLocation() + ")");
        }
        // Must be assigned before the pay-type check below, because paySuccess starts this
        // animation; the cast needs the state image's background to be an AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) mImageViewPayState.getBackground();
        mTextViewPhoneProperty.setText(builder);
        mTextViewNoTakeUpCosts.setText(mPresenter.getNoTakeUpCosts());
        mTextViewNoPreStoredCosts.setText(mPresenter.getNoPreStoredCosts());
        mTextViewTotalCosts.setText(mPresenter.getTotalCosts());
        mTextViewCardBalance.setText(mPresenter.getCardBalance());
        mTextViewDeductible.setText(mPresenter.getDeductible());
        mTextViewActualCosts.setText(mPresenter.getFee());
        // A pay type already held by the presenter restores the waiting state: "1" marks no
        // channel, "2" marks WeChat, "3" marks Alipay, and any other value leaves the screen
        // editable.
        if ("1".equals(mPresenter.getPayType())) {
            paySuccess();
        } else if ("2".equals(mPresenter.getPayType())) {
            mTextViewWechat.setVisibility(View.VISIBLE);
            mImageViewWechat.setVisibility(View.INVISIBLE);
            paySuccess();
        } else if ("3".equals(mPresenter.getPayType())) {
            mTextViewAli.setVisibility(View.VISIBLE);
            mImageViewAli.setVisibility(View.INVISIBLE);
            paySuccess();
        }
        // Flag "1" hides the user-pay row; any other value, null included, shows it.
        if ("1".equals(mPresenter.getUserPayFlag())) {
            mLayoutPayUser.setVisibility(View.GONE);
        } else {
            mLayoutPayUser.setVisibility(View.VISIBLE);
        }
        // The balance reply (569) is shown in the view bound above.
        mPresenter.fetchBalance();

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {


    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Dismissed together with the view so the dialog does not outlive it; clearing the field
        // makes showPayDialog build a fresh one for the next view.
        if (mPayDialog != null) {
            mPayDialog.dismiss();
            mPayDialog = null;
        }
    }

    @Override
    public void setPresenter(OpenUnicomCardContract.Presenter presenter) {
        // super.setPresenter must run first so that mPresenter is set before the handler is passed
        // to it.
        super.setPresenter(presenter);
        // The handler receives the pay and balance replies; the balance query runs in initViews.
        mPresenter.setHandler(mHandler);
    }

    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<OpenUnicomCardStepSixFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepSixFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepSixFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Messages that update the views are dropped while no view is bound.
            if (msg.what != 568 && fragment.getView() == null) {
                return;
            }
            // 566：支付成功，565/567：支付失败，568：支付状态查询成功，569：余额
            switch (msg.what) {
                case 566:
                    fragment.paySuccess();
                    break;
                case 565:
                case 567:
                    fragment.payFail();
                    break;
                case 568:
                    fragment.payStateSuccess();
                    break;
                case 569:
                    // msg.obj is cast to String, so a 569 message must carry a String or this
                    // throws ClassCastException.
                    fragment.setBalance((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 支付成功
     */

    private void paySuccess() {
        mImageViewPayState.setVisibility(View.VISIBLE);
        mTextViewPayResult.setVisibility(View.VISIBLE);
        mButtonCreateOrder.setVisibility(View.VISIBLE);
        // Uses the drawable assigned in initViews, so this must not run before initViews.
        mAnimationDrawable.start();
        // Queries the order status with "2" while the animation runs; the handler's 568 case is
        // what moves the order to the next step.
        mPresenter.queryOrderStatus("2");
        mLayoutPhoneInfo.setVisibility(View.GONE);
        // Every payment entry and both payer rows are disabled so no second payment starts while
        // waiting; payFail enables the same five views again.
        mLayoutSolronixPayContainer.setEnabled(false);
        mLayoutAliPayContainer.setEnabled(false);
        mLayoutWechatPayContainer.setEnabled(false);
        mLayoutPayUser.setEnabled(false);
        mLayoutPayBusinessmen.setEnabled(false);
    }

    /**
     * 支付失败
     */
    private void payFail() {
        // Undoes each change paySuccess makes and also puts both channel markers back to their
        // icons.
        mAnimationDrawable.stop();
        mImageViewPayState.setVisibility(View.GONE);
        mLayoutPhoneInfo.setVisibility(View.VISIBLE);
        mTextViewPayResult.setVisibility(View.GONE);
        mButtonCreateOrder.setVisibility(View.GONE);
        mTextViewAli.setVisibility(View.INVISIBLE);
        mImageViewAli.setVisibility(View.VISIBLE);
        mTextViewWechat.setVisibility(View.INVISIBLE);
        mImageViewWechat.setVisibility(View.VISIBLE);
        mLayoutPayUser.setEnabled(true);
        mLayoutPayBusinessmen.setEnabled(true);
        mLayoutWechatPayContainer.setEnabled(true);
        mLayoutAliPayContainer.setEnabled(true);
        mLayoutSolronixPayContainer.setEnabled(true);
    }

    /**
     * 支付状态查询成功
     */
    private void payStateSuccess() {
        mPresenter.setStep(6);
    }

    /**
     * 显示余额支付的确认对话框
     */
    private void showPayDialog() {
        if (mPayDialog == null) {
            // Made once and reused on later taps; because it cannot be cancelled by back or an
            // outside touch, only its two buttons close it.
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(view);
            TextView mTextViewMessage = (TextView) view.findViewById(R.id.textView_dialog_common_message);
            Button mButtonSure = (Button) view.findViewById(R.id.button_dialog_common_left_button);
            Button mButtonCancel = (Button) view.findViewById(R.id.button_dialog_common_right_button);
            mTextViewMessage.setText(R.string.sure_pay);
            // The button showing R.string.sure gets the listener that submits the payment and
            // dismisses the dialog; the one showing R.string.cancel only dismisses it.
            mButtonCancel.setText(R.string.sure);
            mButtonSure.setText(R.string.cancel);
            mButtonCancel.setOnClickListener(new OpenUnicomCardStepSixFragment$1(this));
            mButtonSure.setOnClickListener(new OpenUnicomCardStepSixFragment$2(this));
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }
        mPayDialog.show();
    }

    private void setBalance(String fen) {
        // The string from the 569 message goes through MathUtil.fenToGroupedYuan and is then
        // formatted into R.string.yuan.
        textViewBalance.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(fen)));
    }
}
