/*
 * Shows the sixth step of card opening: the chosen number and its fees, a payer choice, and two
 * payment entries, then follows the payment through waiting, confirmed and failed states. The
 * presenter gets mHandler in setPresenter and posts results back as Message codes.
 * SafeLifeCycleHandler routes those codes to setBalance, paySuccess, payStateSuccess or payFail.
 * paySuccess shows the waiting animation and starts status polling. payStateSuccess later swaps it
 * for the success icon and next-step label, while payFail restores the payment controls. The
 * balance-pay dialog is built once, reused, and dropped in onDestroyView.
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
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.utils.MathUtil;

import java.lang.ref.WeakReference;

public class OpenCardStepSixFragment extends AbsBaseFragment<OpenCardContract.Presenter> {

    /**
     * Holds the fragment only weakly, so a message still queued after the fragment is gone finds
     * null and does nothing instead of touching its views.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<OpenCardStepSixFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenCardStepSixFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {

            OpenCardStepSixFragment fragment = fragmentRef.get();

            // A missing view means onDestroyView has run and the bound views are unbound, so the
            // UI update is skipped.
            if (fragment == null || fragment.getView() == null) {
                return;
            }

            switch (msg.what) {
                // Only code 569 carries a payload: msg.obj must be the balance String handed to
                // setBalance. Codes 565 and 567 both end in payFail.
                case 569:
                    fragment.setBalance((String) msg.obj);
                    break;
                case 566:
                    fragment.paySuccess();
                    break;
                case 565:
                    fragment.payFail();
                    break;
                case 567:
                    fragment.payFail();
                    break;
                case 568:
                    fragment.payStateSuccess();
                    break;
                default:
                    break;
            }
        }
    }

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
    @BindView(R.id.imageView_open_card_step_six_state)
    public ImageView mImageViewPayState;
    @BindView(R.id.textView_open_card_step_six_waiting)
    public TextView mTextViewPayResult;
    @BindView(R.id.button_open_card_step_six_create_order)
    public Button mButtonCreateOrder;
    @BindView(R.id.radioButton_open_card_step_six_pay_user)
    public RadioButton mRadioButtonPayUser;
    @BindView(R.id.radioButton_open_card_step_six_pay_businessmen)
    public RadioButton mRadioButtonPayBusinessmen;
    @BindView(R.id.frameLayout_pay_solronix_pay_container)
    public RelativeLayout mLayoutSolronixPayContainer;
    @BindView(R.id.frameLayout_pay_ali_pay_container)
    public RelativeLayout mLayoutAliPayContainer;
    @BindView(R.id.imageView_open_card_step_six_ali)
    public ImageView mImageViewAli;
    @BindView(R.id.textView_open_card_step_six_ali)
    public TextView mTextViewAli;
    @BindView(R.id.relativeLayout_open_card_step_six_pay_user)
    public RelativeLayout mLayoutPayUser;
    @BindView(R.id.relativeLayout_open_card_step_six_pay_businessmen)
    public RelativeLayout mLayoutPayBusinessmen;
    @BindView(R.id.rl_open_card_step_six_cost_info)
    public RelativeLayout mRelativeLayoutCostInfo;
    @BindView(R.id.linearLayout_open_card_step_six_phone_info)
    public LinearLayout mLayoutPhoneInfo;
    @BindView(R.id.textView_open_card_step_six_pay_balance)
    public TextView textViewBalance;

    public Unbinder unbinder;
    public AnimationDrawable mAnimationDrawable;
    public Dialog mPayDialog;
    /**
     * Created along with the fragment, before any presenter is set, so it is ready to pass on in
     * setPresenter.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_six;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {

        mTextViewPhone.setText(mPresenter.getPhoneNumberValue());

        SpannableStringBuilder stringBuilder;

        // When present, the level text is colored orange inside the brackets. With level "AB" and
        // geo "X" the text is "(AB,X)" and the span covers indexes 1 to 3, just "AB"; the +1 skips
        // the opening bracket.
        if (!TextUtils.isEmpty(mPresenter.getNumberLevelText())) {
            stringBuilder = new SpannableStringBuilder("(" + mPresenter.getNumberLevelText() + "," + mPresenter.getPhoneGeo() + ")");

            ForegroundColorSpan colorSpanProvince = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange));
            stringBuilder.setSpan(colorSpanProvince, 1, mPresenter.getNumberLevelText().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            stringBuilder = new SpannableStringBuilder("(" + mPresenter.getPhoneGeo() + ")");
        }

        mTextViewPhoneProperty.setText(stringBuilder);
        mTextViewNoTakeUpCosts.setText(mPresenter.getFormattedAnyMoney());
        mTextViewNoPreStoredCosts.setText(mPresenter.getFormattedPrestoreMoney());
        mTextViewTotalCosts.setText(mPresenter.getFormattedTotalMoney());
        mTextViewCardBalance.setText(mPresenter.getFormattedGiveMoney());
        mTextViewDeductible.setText(mPresenter.getFormattedDeductMoney());
        mTextViewActualCosts.setText(mPresenter.getFormattedActualMoney());

        // The state image's background must be an AnimationDrawable, since it is cast here and
        // later started by paySuccess and stopped by payStateSuccess.
        mAnimationDrawable = (AnimationDrawable) mImageViewPayState.getBackground();

        // An order that was already paid reopens in the waiting state. Types "1" and "2" go
        // straight to paySuccess. Type "3" first shows the Ali text label in place of its icon, as
        // a new Ali payment does.
        if ("1".equals(mPresenter.getOldPayType()) || "2".equals(mPresenter.getOldPayType())) {
            paySuccess();
        } else if ("3".equals(mPresenter.getOldPayType())) {
            mTextViewAli.setVisibility(View.VISIBLE);
            mImageViewAli.setVisibility(View.INVISIBLE);
            paySuccess();
        }

        // Cost details are shown only when the belong type is "0".
        if ("0".equals(mPresenter.getBelongType())) {
            mRelativeLayoutCostInfo.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutCostInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The dialog was built on the old activity, so it is dismissed and nulled here; the next
        // showPayDialog then builds a fresh one.
        if (mPayDialog != null) {
            mPayDialog.dismiss();
            mPayDialog = null;
        }
    }

    @Override
    public void setPresenter(final OpenCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The handler is set before queryBalance, so the reply (code 569) reaches setBalance.
        mPresenter.setHandler(mHandler);
        mPresenter.queryBalance();
    }

    @OnClick({
            R.id.button_open_card_step_six_create_order,
            R.id.frameLayout_pay_solronix_pay_container,
            R.id.frameLayout_pay_ali_pay_container,
            R.id.relativeLayout_open_card_step_six_pay_businessmen,
            R.id.relativeLayout_open_card_step_six_pay_user
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_open_card_step_six_create_order:

                // When the button shows the change-pay-way text, a click returns to choosing a
                // payment through payFail instead of moving on.
                if (getString(R.string.change_pay_way).equals(mButtonCreateOrder.getText())) {
                    payFail();
                    break;
                }

                // The same isShowAccept flag picks the button label in payStateSuccess. "1" goes
                // to step 6 (audit order); any other value unlocks and moves to the next step.
                if ("1".equals(mPresenter.getIsShowAccept())) {
                    mPresenter.goToStep(6);
                } else {
                    mPresenter.unlockThenNextStep();
                }

                break;

            case R.id.frameLayout_pay_solronix_pay_container:

                showPayDialog();
                break;
            case R.id.frameLayout_pay_ali_pay_container:

                // When the user pays, fetchUserPay("7") is left to report back through the
                // handler. When the merchant pays, payByAliPay is called and the screen enters the
                // waiting state at once, without waiting for a reply.
                if (mRadioButtonPayUser.isChecked()) {
                    mPresenter.fetchUserPay("7");
                } else {
                    mPresenter.payByAliPay();
                    mTextViewAli.setVisibility(View.VISIBLE);
                    mImageViewAli.setVisibility(View.INVISIBLE);
                    paySuccess();
                }
                break;

            case R.id.relativeLayout_open_card_step_six_pay_businessmen:

                // The two radio buttons are kept mutually exclusive by hand: tapping either row
                // checks one and unchecks the other.
                mRadioButtonPayBusinessmen.setChecked(true);
                mRadioButtonPayUser.setChecked(false);
                break;
            case R.id.relativeLayout_open_card_step_six_pay_user:

                mRadioButtonPayBusinessmen.setChecked(false);
                mRadioButtonPayUser.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 余额显示
     */
    private void setBalance(String balance) {
        // The balance string is converted by MathUtil.fenToGroupedYuan and then inserted into the
        // R.string.balance format.
        String s = String.format(getString(R.string.balance),
                MathUtil.fenToGroupedYuan(balance));
        textViewBalance.setText(s);
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        mImageViewPayState.setVisibility(View.VISIBLE);
        mTextViewPayResult.setVisibility(View.VISIBLE);
        mButtonCreateOrder.setVisibility(View.VISIBLE);

        mAnimationDrawable.start();

        // Polling with "2" is what later brings code 568 (payStateSuccess) or a failure code back
        // through the handler.
        mPresenter.pollOrderStatus("2");

        // Hiding the phone info and disabling all four payment controls stops a second payment
        // from starting while this one is pending. payFail is the only method here that enables
        // them again.
        mLayoutPhoneInfo.setVisibility(View.GONE);
        mLayoutSolronixPayContainer.setEnabled(false);
        mLayoutAliPayContainer.setEnabled(false);
        mLayoutPayUser.setEnabled(false);
        mLayoutPayBusinessmen.setEnabled(false);
    }

    /**
     * 支付状态确认成功
     */
    private void payStateSuccess() {

        // Stops the waiting animation before the background is replaced by the static success icon
        // below.
        mAnimationDrawable.stop();

        mLayoutSolronixPayContainer.setEnabled(false);
        mLayoutAliPayContainer.setEnabled(false);
        mLayoutPayUser.setEnabled(false);
        mLayoutPayBusinessmen.setEnabled(false);

        mLayoutPhoneInfo.setVisibility(View.GONE);

        mImageViewPayState.setBackgroundResource(R.drawable.icon_suc);
        mTextViewPayResult.setText(R.string.order_pay_success);
        mTextViewPayResult.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));

        // The label matches the branch onViewClicked takes for the same flag.
        if ("1".equals(mPresenter.getIsShowAccept())) {
            mButtonCreateOrder.setText(R.string.create_audit_order);
        } else {
            mButtonCreateOrder.setText(R.string.go_write_card);
        }

        mButtonCreateOrder.setVisibility(View.VISIBLE);
    }

    /**
     * 支付失败
     */
    private void payFail() {
        // Reverses paySuccess: the waiting views and the next-step button are hidden, and the
        // phone info, payer rows and both payment entries become usable again.
        mImageViewPayState.setVisibility(View.GONE);
        mTextViewPayResult.setVisibility(View.GONE);
        mButtonCreateOrder.setVisibility(View.GONE);
        // 支付失败，阿里图标正常
        mTextViewAli.setVisibility(View.INVISIBLE);
        mImageViewAli.setVisibility(View.VISIBLE);

        mLayoutPhoneInfo.setVisibility(View.VISIBLE);
        mLayoutPayUser.setEnabled(true);
        mLayoutPayBusinessmen.setEnabled(true);
        mLayoutAliPayContainer.setEnabled(true);
        mLayoutSolronixPayContainer.setEnabled(true);
    }

    /**
     * 确认支付对话框
     */
    private void showPayDialog() {
        // Built only on first use and kept in mPayDialog, so later calls just show the same
        // dialog.
        if (mPayDialog == null) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);

            View view = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(view);

            TextView mTextViewMessage = (TextView) view.findViewById(R.id.textView_dialog_common_message);
            Button mButtonLeft = (Button) view.findViewById(R.id.button_dialog_common_left_button);
            Button mButtonRight = (Button) view.findViewById(R.id.button_dialog_common_right_button);

            mTextViewMessage.setText(R.string.sure_pay);
            mButtonRight.setText(R.string.sure);
            mButtonLeft.setText(R.string.cancel);
            // Confirm calls payByBalance and then dismisses; cancel only dismisses. Both listeners
            // reach the dialog through this fragment's mPayDialog field.
            mButtonRight.setOnClickListener(new PayConfirmClickListener(this));

            mButtonLeft.setOnClickListener(new PayCancelClickListener(this));

            // Neither back nor an outside touch closes it, so one of the two buttons must be
            // pressed.
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }

        mPayDialog.show();
    }

}
