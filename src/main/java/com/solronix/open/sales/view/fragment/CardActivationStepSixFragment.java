/*
 * Payment step of the card activation flow: it shows the amount to pay, lets the user pick who
 * pays and a pay channel, and reflects payment progress sent by the presenter. setPresenter
 * registers a SafeLifeCycleHandler with the presenter, whose messages drive paySuccess, payFail,
 * payStateSuccess and setBalance. Those methods switch the same views between a selectable state
 * and a paid, locked state. The create-order button's current label decides what a click on it
 * does. The confirm dialog is built lazily and reused, with its buttons handled by the
 * CardActivationStepSixFragment$1 and CardActivationStepSixFragment$2 listeners.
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.utils.MathUtil;

import java.lang.ref.WeakReference;

/**
 * @Description 审核流程Fragment-->支付
 */

public class CardActivationStepSixFragment extends AbsBaseFragment<CardActivationContract.Presenter> {

    /**
     * Receives presenter messages and holds the fragment only weakly, so a pending message does
     * not keep a destroyed fragment alive.
     */
    public static class SafeLifeCycleHandler extends Handler{

        public WeakReference<CardActivationStepSixFragment> fragmentRef;

        public SafeLifeCycleHandler(CardActivationStepSixFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment(){
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {

            CardActivationStepSixFragment fragment = fragmentRef.get();

            // Messages that arrive after the fragment is collected or its view is destroyed are
            // dropped, so the bound view fields are never touched once they are unbound.
            if (fragment == null || fragment.getView() == null){
                return;
            }

            // 566 locks the payment choices, 565 and 567 both restore them, 568 marks the order
            // paid, and 569 carries a balance; other codes are ignored.
            switch (msg.what){

                case 566:

                    fragment.paySuccess();
                    break;

                case 565:
                case 567:

                    fragment.payFail();
                    break;

                case 569:

                    // msg.obj must be a String for code 569, or the cast throws.
                    fragment.setBalance((String) msg.obj);
                    break;

                case 568:

                    fragment.payStateSuccess();
                    break;

                default:
                    break;
            }
        }
    }

    @BindView(R.id.linearLayout_card_activation_step_six_need_pay)
    public LinearLayout mLayoutNeedPay;
    @BindView(R.id.textView_card_activation_activity_step_six_no_need_pay)
    public TextView mTextViewNoNeedPay;
    @BindView(R.id.linearLayout_card_activation_step_six_pay)
    public LinearLayout mLayoutPay;
    @BindView(R.id.linearLayout_card_activation_step_six_phone_info)
    public LinearLayout mLayoutPhoneInfo;
    @BindView(R.id.textView_card_activation_step_six_phone_number)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_card_activation_step_six_actual_costs)
    public TextView mTextViewActualCosts;
    @BindView(R.id.relativeLayout_card_activation_step_six_pay_user)
    public RelativeLayout mLayoutPayUser;
    @BindView(R.id.textView_card_activation_step_six_pay_balance)
    public TextView textViewBalance;
    @BindView(R.id.radioButton_card_activation_step_six_pay_user)
    public RadioButton mRadioButtonPayUser;
    @BindView(R.id.relativeLayout_card_activation_step_six_pay_businessmen)
    public RelativeLayout mLayoutPayBusinessmen;
    @BindView(R.id.radioButton_card_activation_step_six_pay_businessmen)
    public RadioButton mRadioButtonPayBusinessmen;
    @BindView(R.id.frameLayout_pay_wechat_pay_container)
    public RelativeLayout mLayoutWechatPayContainer;
    @BindView(R.id.textView_card_activation_step_six_wechat)
    public TextView mTextViewWechat;
    @BindView(R.id.imageView_card_activation_step_six_wechat)
    public ImageView mImageViewWechat;
    @BindView(R.id.frameLayout_pay_ali_pay_container)
    public RelativeLayout mLayoutAliPayContainer;
    @BindView(R.id.textView_card_activation_step_six_ali)
    public TextView mTextViewAli;
    @BindView(R.id.imageView_card_activation_step_six_ali)
    public ImageView mImageViewAli;
    @BindView(R.id.frameLayout_pay_solronix_pay_container)
    public RelativeLayout mLayoutSolronixPayContainer;
    @BindView(R.id.button_card_activation_step_six_create_order)
    public Button mButtonCreateOrder;
    @BindView(R.id.imageView_card_activation_step_six_state)
    public ImageView mImageViewPayState;
    @BindView(R.id.textView_card_activation_step_six_waiting)
    public TextView mTextViewPayResult;
    @BindView(R.id.textView_card_activation_step_six_phone_number_property)
    public TextView mTextViewPhoneProperty;

    public Unbinder unbinder;
    public AnimationDrawable mAnimationDrawable;
    /**
     * Created with the fragment itself so it exists before setPresenter hands it to the presenter.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    /**
     * Null until showPayDialog first runs; it is then reused for later taps and dismissed in
     * onDestroyView.
     */
    public Dialog mPayDialog;

    /**
     * 设置账户余额
     */
    private void setBalance(String msg){

        // The raw value goes through MathUtil.fenToGroupedYuan and is then placed into the
        // R.string.yuan format.
        textViewBalance.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(msg)));
    }

    /**
     * 充值成功
     */
    private void paySuccess(){
        mImageViewPayState.setVisibility(View.VISIBLE);
        mTextViewPayResult.setVisibility(View.VISIBLE);
        mButtonCreateOrder.setVisibility(View.VISIBLE);
        // mAnimationDrawable is assigned in initViews, which must run before this or the call
        // fails on null.
        mAnimationDrawable.start();
        // Then every payment choice is disabled, so no second payment can start while this state
        // is shown.
        mPresenter.setSignature("2");
        mLayoutPhoneInfo.setVisibility(View.GONE);
        mLayoutSolronixPayContainer.setEnabled(false);
        mLayoutAliPayContainer.setEnabled(false);
        mLayoutWechatPayContainer.setEnabled(false);
        mLayoutPayUser.setEnabled(false);
        mLayoutPayBusinessmen.setEnabled(false);
    }

    /**
     * 充值失败
     */
    private void payFail(){

        // Undoes paySuccess: the status views are hidden, the WeChat and Alipay icons return in
        // place of their labels, and every choice is enabled again.
        mImageViewPayState.setVisibility(View.GONE);
        mTextViewPayResult.setVisibility(View.GONE);
        mButtonCreateOrder.setVisibility(View.GONE);
        mTextViewWechat.setVisibility(View.INVISIBLE);
        mImageViewWechat.setVisibility(View.VISIBLE);
        mTextViewAli.setVisibility(View.INVISIBLE);
        mImageViewAli.setVisibility(View.VISIBLE);
        mLayoutPhoneInfo.setVisibility(View.VISIBLE);
        mLayoutPayUser.setEnabled(true);
        mLayoutPayBusinessmen.setEnabled(true);
        mLayoutWechatPayContainer.setEnabled(true);
        mLayoutAliPayContainer.setEnabled(true);
        mLayoutSolronixPayContainer.setEnabled(true);
    }

    private void payStateSuccess(){
        // Stops the animation started by paySuccess and replaces it with the success icon and
        // text.
        mAnimationDrawable.stop();
        mLayoutSolronixPayContainer.setEnabled(false);
        mLayoutAliPayContainer.setEnabled(false);
        mLayoutWechatPayContainer.setEnabled(false);
        mLayoutPayUser.setEnabled(false);
        mLayoutPayBusinessmen.setEnabled(false);
        mLayoutPhoneInfo.setVisibility(View.GONE);
        mImageViewPayState.setBackgroundResource(R.drawable.icon_suc);
        mTextViewPayResult.setText(R.string.order_pay_success);
        mTextViewPayResult.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        // If the upload is already done, the flow moves on to step 6. Otherwise the button is
        // relabelled so its next click calls startAudit.
        if (mPresenter.isUploadDone()){
            mPresenter.setCurrentStep(6);
        }else {
            mButtonCreateOrder.setText(R.string.submit_activity_apply);
            mButtonCreateOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_card_activation_step_six;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {

        mTextViewPhone.setText(mPresenter.getRemarkText());
        Spannable span;
        if (!TextUtils.isEmpty(mPresenter.getMerchantIdText())){
            span = new SpannableStringBuilder("(" + mPresenter.getMerchantIdText() + "," + mPresenter.getCardNumberText() + ")");
            // The orange span skips the opening bracket and covers only the merchant id. For
            // example, "AB12" and "889" give "(AB12,889)" with the span from 1 to 5, which is
            // exactly "AB12".
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange)), 1, mPresenter.getMerchantIdText().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span = new SpannableStringBuilder("(" + mPresenter.getCardNumberText() + ")");
        }
        mTextViewPhoneProperty.setText(span);

        // Must be taken before the paySuccess calls below, which start this animation.
        mAnimationDrawable = (AnimationDrawable) mImageViewPayState.getBackground();

        // A zero amount skips payment completely: the pay sections are hidden and only the button
        // is shown.
        if ("\uffe50.00".equals(mPresenter.getCityText())){

            mTextViewNoNeedPay.setVisibility(View.VISIBLE);
            mLayoutNeedPay.setVisibility(View.GONE);
            mLayoutPay.setVisibility(View.GONE);
            // The label is what onViewClicked later matches on: create_audit_order leads to
            // startReadCard, and submit_activity_apply leads to startAudit.
            mButtonCreateOrder.setText(mPresenter.isUploadDone() ? R.string.create_audit_order : R.string.submit_activity_apply);
            mButtonCreateOrder.setVisibility(View.VISIBLE);
        }else {
            mTextViewActualCosts.setText(mPresenter.getCityText());
            // Values "1", "2" and "3" put the screen back in the locked paid state, and "2" and
            // "3" also show the WeChat or Alipay label. Any other value leaves every choice open.
            if ("1".equals(mPresenter.getUserIdText())){
                paySuccess();
            }else if ("2".equals(mPresenter.getUserIdText())){
                mTextViewWechat.setVisibility(View.VISIBLE);
                mImageViewWechat.setVisibility(View.INVISIBLE);
                paySuccess();
            }else if("3".equals(mPresenter.getUserIdText())){
                mTextViewAli.setVisibility(View.VISIBLE);
                mImageViewAli.setVisibility(View.INVISIBLE);
                paySuccess();
            }
        }
        if ("1".equals(mPresenter.getIccidText())){
            mLayoutPayUser.setVisibility(View.GONE);
        }else {
            mLayoutPayUser.setVisibility(View.VISIBLE);
        }
        // Runs last, so a "1004" token overrides whatever state the branches above set.
        if (TextUtils.equals(mPresenter.getTokenValue(), "1004")) {
            payStateSuccess();
        }
    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

    }

    @Override
    public void setPresenter(CardActivationContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Lets the presenter post results to this fragment's handler; retryLast is then asked to
        // repeat its last action.
        mPresenter.bindHandler(mHandler);
        mPresenter.retryLast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing is closed before the views are unbound, so it is not left
        // attached to a finished view.
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        unbinder.unbind();
    }

    @OnClick({R.id.relativeLayout_card_activation_step_six_pay_businessmen, R.id.relativeLayout_card_activation_step_six_pay_user, R.id.frameLayout_pay_solronix_pay_container, R.id.frameLayout_pay_wechat_pay_container, R.id.frameLayout_pay_ali_pay_container, R.id.button_card_activation_step_six_create_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relativeLayout_card_activation_step_six_pay_businessmen:
                // The two radio buttons are kept exclusive by hand. The Solronix container is shown
                // only while the businessmen option is chosen.
                mRadioButtonPayBusinessmen.setChecked(true);
                mRadioButtonPayUser.setChecked(false);
                mLayoutSolronixPayContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.relativeLayout_card_activation_step_six_pay_user:
                mRadioButtonPayBusinessmen.setChecked(false);
                mRadioButtonPayUser.setChecked(true);
                mLayoutSolronixPayContainer.setVisibility(View.GONE);
                break;
            case R.id.frameLayout_pay_solronix_pay_container:    //元通支付

                showPayDialog(); //弹出提示
                break;
            case R.id.frameLayout_pay_wechat_pay_container:

                // With the user option chosen, only the code "6" is passed to the presenter and
                // the screen is left unchanged. Otherwise WeChat pay starts and the screen
                // switches to the locked paid state.
                if (mRadioButtonPayUser.isChecked()) {
                    mPresenter.setPhoneNumber("6");
                } else {
                    mPresenter.startWeChatPay();
                    mTextViewWechat.setVisibility(View.VISIBLE);
                    mImageViewWechat.setVisibility(View.INVISIBLE);

                    paySuccess();
                }
                break;
            case R.id.frameLayout_pay_ali_pay_container:    //支付宝

                // The same split as for WeChat, with the code "7" and startAlipay.
                if (mRadioButtonPayUser.isChecked()) {
                    mPresenter.setPhoneNumber("7");
                } else {
                    mPresenter.startAliPay();
                    mTextViewAli.setVisibility(View.VISIBLE);
                    mImageViewAli.setVisibility(View.INVISIBLE);

                    paySuccess();
                }

                break;
            case R.id.button_card_activation_step_six_create_order:
                // The action depends on the button's current text. change_pay_way resets the
                // choices, create_audit_order reads the card, and submit_activity_apply starts the
                // audit. Any other label does nothing.
                if (getString(R.string.change_pay_way).equals(mButtonCreateOrder.getText())) {
                    payFail();
                } else if (getString(R.string.create_audit_order).equals(mButtonCreateOrder.getText())) {
                    mPresenter.startReadCard();// 创建审核订单
                } else if (getString(R.string.submit_activity_apply).equals(mButtonCreateOrder.getText())){
                    mPresenter.startAudit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出确认充值对话框
     */
    private void showPayDialog() {
        // The dialog and its listeners are created only once. Later calls just show it again.
        if (mPayDialog == null) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View mDialog = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(mDialog);

            TextView mTextViewMessage = (TextView) mDialog.findViewById(R.id.textView_dialog_common_message);
            Button mButtonLeft = (Button) mDialog.findViewById(R.id.button_dialog_common_left_button);
            Button mButtonRight = (Button) mDialog.findViewById(R.id.button_dialog_common_right_button);

            mTextViewMessage.setText(R.string.sure_pay);
            mButtonRight.setText(R.string.sure);
            mButtonLeft.setText(R.string.cancel);

            // Confirm asks for the agreement and closes the dialog. Cancel only closes it. Both
            // hold this fragment.
            mButtonRight.setOnClickListener(new CardActivationStepSixFragment$1(this));

            mButtonLeft.setOnClickListener(new CardActivationStepSixFragment$2(this));

            // With both disabled, the dialog can only be closed by its two buttons.
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }

        mPayDialog.show();

    }
}
