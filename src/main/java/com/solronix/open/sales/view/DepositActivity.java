/*
 * Shows the user's deposit: balance, current level, refund condition, two upgrade targets with the
 * amount needed, and a short description of the chosen target. From here the user can pay, request
 * a refund or open the deposit log. initCreate creates a DepositPresenter, attaches this view and
 * asks it to load level data; onRestart asks again. The presenter answers through the View setters
 * and the dialog methods. setBalanceText and setCondition both set the refund button's enabled
 * state, so whichever runs last decides it. The need-pay sentence copies whatever
 * mTextViewCurrentLevel shows at that moment, so setCurrentLevelText should run before
 * setPlatinumText or setVipText.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.DepositContract;
import com.solronix.open.sales.presenter.DepositPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomBottomDialog;
import com.solronix.open.sales.widget.CustomCenterDialog;

/**
 * 我的押金
 * 有选择升级弹窗 & ’升级不可取消‘ 弹窗
 */
public class DepositActivity extends AbsBaseActivity<DepositContract.Presenter> implements DepositContract.View {

    @BindView(R.id.textView_deposit_balance)
    public TextView mTextViewBalance;
    @BindView(R.id.textView_deposit_current_level)
    public TextView mTextViewCurrentLevel;
    @BindView(R.id.textView_deposit_need_pay)
    public TextView mTextViewNeedPay;
    @BindView(R.id.textView_deposit_prerogative)
    public TextView mTextViewPrerogative;
    @BindView(R.id.textView_deposit_next_level_need_open_cards)
    public TextView mTextViewNeedOpenCards;
    @BindView(R.id.textView_deposit_refund_condition)
    public TextView mTextViewRefundConditon;
    @BindView(R.id.radioButton_deposit_vip)
    public RadioButton mRadioButtonVip;
    @BindView(R.id.radioButton_deposit_platinum)
    public RadioButton mRadioButtonPlatinum;
    @BindView(R.id.button_deposit_refund)
    public Button mButtonRefund;
    /**
     * Shown only when setCurrentLevelText reports the top level. Nothing here hides it again.
     */
    @BindView(R.id.linearLayout_deposit)
    public LinearLayout mLinearLayoutVip;


    @Override
    public int initContentResId() {
        return R.layout.activity_deposit;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come before the presenter is attached and starts loading, because every
        // setter writes to these bound views.
        ButterKnife.bind(this);
        mPresenter = new DepositPresenter();
        // The view is attached before loadDepositLevel so the presenter has somewhere to deliver
        // its results.
        mPresenter.attachView(this,savedInstanceState);
        mPresenter.loadDepositLevel();
    }

    @Override
    public void initTitle() {
        // The back control finishes this screen through DepositActivity$2, which throttles
        // repeated clicks.
        new TitleUtil(this)
                .setLeftText(0, R.string.back,
                        R.drawable.selector_bg_title_left_back, new DepositActivity$2(this))
                .setCenterText(0, R.string.credit_rating_detail)
                .setRightImage(0,  R.drawable.icon_zh_help, new DepositActivity$1(this));

    }

    @Override
    public void initViews() {

    }

    @OnClick({R.id.button_deposit_pay,R.id.button_deposit_refund,R.id.textView_deposit_check_detail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_deposit_pay:
                showPayDialog();
                break;
            case R.id.button_deposit_refund:
                // Passes the balance as it is displayed, which is the yuan-formatted string
                // written by setBalanceText, not the raw value from the presenter.
                Intent intent = RefundDepositActivity.createIntent(this,mTextViewBalance.getText().toString());
                startActivity(intent);
                break;
            case R.id.textView_deposit_check_detail:
                Intent depositList = new Intent(this,DepositListActivity.class);
                startActivity(depositList);
                break;
        }
    }

    @OnCheckedChanged(R.id.radioButton_deposit_platinum)
    public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
            // The platinum option takes its amount from getDepositLevelText and its description
            // from getDepositStatus. The VIP option below uses getDepositTip and getDepositAmount.
            // Each amount goes through MathUtil.fenToGroupedYuan before formatting.
            String text = String.format(getString(R.string.upgrade_level_need_deposit), mTextViewCurrentLevel.getText(), mRadioButtonPlatinum.getText(), MathUtil.fenToGroupedYuan(mPresenter.getDepositLevelText()));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            // Colors from the first "¥" up to, but not including, the last character. With ¥ at
            // index 12 of a 20-character text, indexes 12–18 turn orange. The format string must
            // contain "¥", otherwise indexOf gives -1 and setSpan rejects the range.
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), text.indexOf("¥"), text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextViewNeedPay.setText(stringBuilder);
            mTextViewPrerogative.setText(mPresenter.getDepositStatus());
        } else {
            String text = String.format(getString(R.string.upgrade_level_need_deposit), mTextViewCurrentLevel.getText(), mRadioButtonVip.getText(), MathUtil.fenToGroupedYuan(mPresenter.getDepositTip()));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), text.indexOf("¥"), text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextViewNeedPay.setText(stringBuilder);
            mTextViewPrerogative.setText(mPresenter.getDepositAmount());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads whenever the user comes back from another screen, such as the refund or log
        // screens started here, so the figures reflect any change.
        mPresenter.loadDepositLevel();
    }

    /**
     * 设置账户余额
     */
    @Override
    public void setBalanceText(String balance) {
        // A null balance leaves the text unchanged and disables refund. Only the exact string "0"
        // also disables it. Any other value, even "00" or "0.00", enables the button, because
        // TextUtils.equals compares the text as it is.
        if (balance!=null) {
            mTextViewBalance.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(balance)));
            if (!TextUtils.equals("0", balance)) {
                mButtonRefund.setEnabled(true);
                return;
            }
        }
        mButtonRefund.setEnabled(false);
    }

    /**
     * 설정 condition
     */
    @Override
    public void setCondition(String nexrLevel, String levelNeedOpenCards, String refundCondition){
        mTextViewNeedOpenCards.setText(String.format(getString(R.string.next_level_need_open_card),nexrLevel,levelNeedOpenCards));
        // Only the exact string "0" means a refund is allowed now. Any other value is shown inside
        // the refund_condition message and disables the button.
        if ("0".equals(refundCondition)) {
            mTextViewRefundConditon.setText(R.string.can_refund);
            mButtonRefund.setEnabled(true);
        } else {
            mTextViewRefundConditon.setText(String.format(getString(R.string.refund_condition),refundCondition));
            mButtonRefund.setEnabled(false);
        }

    }

    /**
     * 设置当前vip 等级
     */
    @Override
    public void setCurrentLevelText(String currentLevel, boolean isTopLevel) {
        // A null level is ignored, leaving the previous text and visibility as they were.
        if (currentLevel == null) return;
        mTextViewCurrentLevel.setText(currentLevel);
        if (isTopLevel) {
            mLinearLayoutVip.setVisibility(View.VISIBLE);
            mTextViewNeedOpenCards.setVisibility(View.GONE);
        } else {
            // The non-top branch shows the next-level line but does not hide mLinearLayoutVip.
            mTextViewNeedOpenCards.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置铂金会员文本
     */
    @Override
    public void setPlatinumText(String platinum, boolean isNextLevel) {
        if (platinum == null) return;
        mRadioButtonPlatinum.setText(platinum);
        // If platinum was not already checked, setChecked also fires onCheckedChanged(true), which
        // writes the same texts a second time.
        if (isNextLevel) {
            mRadioButtonPlatinum.setVisibility(View.VISIBLE);
            mRadioButtonPlatinum.setChecked(true);
            String text = String.format(getString(R.string.upgrade_level_need_deposit),mTextViewCurrentLevel.getText(), mRadioButtonPlatinum.getText(), MathUtil.fenToGroupedYuan(mPresenter.getDepositLevelText()));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), text.indexOf("¥"), text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextViewNeedPay.setText(stringBuilder);
            mTextViewPrerogative.setText(mPresenter.getDepositStatus());
        }
    }

    /**
     * 设置 vip
     */
    @Override
    public void setVipText(String vip, boolean isNextLevel) {
        if (vip == null) return;
        mRadioButtonVip.setText(vip);
        if (isNextLevel) {
            // When VIP is the next level, the platinum option is hidden so VIP is the only choice
            // left.
            mRadioButtonPlatinum.setVisibility(View.GONE);
            mRadioButtonVip.setChecked(true);
            String text = String.format(getString(R.string.upgrade_level_need_deposit),mTextViewCurrentLevel.getText(), mRadioButtonVip.getText(), MathUtil.fenToGroupedYuan(mPresenter.getDepositTip()));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), text.indexOf("¥"), text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextViewNeedPay.setText(stringBuilder);
            mTextViewPrerogative.setText(mPresenter.getDepositAmount());
        }
    }

    /**
     * Created on the first showPayDialog call and reused afterwards, so its listeners are attached
     * only once.
     */
    public Dialog mDialogPay;

    private void showPayDialog() {
        if (mDialogPay == null) {
            mDialogPay = new CustomBottomDialog(this, R.style.DisableDialogBorder);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_deposit_pay,null);
            RelativeLayout aliPay = ButterKnife.findById(view,R.id.frameLayout_pay_ali_pay_container);
            RelativeLayout wechatPay = ButterKnife.findById(view,R.id.frameLayout_pay_wechat_pay_container);
            Button cancel = ButterKnife.findById(view,R.id.button_pay_cancel);
            // Cancel closes the dialog through DepositActivity$3. The two payment containers get
            // DepositActivity$4 and DepositActivity$5.
            cancel.setOnClickListener(new DepositActivity$3(this));
            aliPay.setOnClickListener(new DepositActivity$4(this));
            wechatPay.setOnClickListener(new DepositActivity$5(this));
            mDialogPay.setContentView(view);
            // Back presses and outside taps cannot close it, so the cancel button or the payment
            // listeners must.
            mDialogPay.setCancelable(false);
            mDialogPay.setCanceledOnTouchOutside(false);
        }
        mDialogPay.show();
    }

    /**
     * 微信支付回调
     */
    @Override
    public void wxPayEntry(int code) {
        // 0 means success. -2 shows the cancel message, and any other code, such as -1, shows the
        // failure message. Only a non-success result asks the presenter to refresh the deposit.
        if (code == 0) {
            showToast(R.string.pay_success);
            mPresenter.setUpgradeVisible(true);
        } else {
            showToast(code==-2?R.string.pay_cancel:R.string.pay_fail);
            mPresenter.refreshDeposit();
        }
    }



    public Dialog mDialogUpgrade;

    /**
     * @param currentLevel 是否会弹出 '升级不可取消弹窗'
     * @param targetLevel  升级不可取消提示文本
     */
    @Override
    public void showUpgradeDialog(String currentLevel, String targetLevel) {
        // Each call builds a new dialog and replaces the reference. dismissUpgradeDialog and
        // DepositActivity$6 therefore only reach the most recent one.
        mDialogUpgrade = new CustomCenterDialog(this, R.style.DisableDialogBorder);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_upgrade,null);
        ImageView upgrade = ButterKnife.findById(view,R.id.imageView_dialog_upgrade);
        ImageView button = ButterKnife.findById(view,R.id.imageView_dialog_upgrade_back);
        Button cancel = ButterKnife.findById(view,R.id.button_dialog_upgrade_cancel);
        ImageView line = ButterKnife.findById(view,R.id.imageView_dialog_upgrade_line);
        TextView text = ButterKnife.findById(view,R.id.textView_dialog_upgrade_content);
        ((AnimationDrawable) upgrade.getBackground()).start();
        button.setOnClickListener(new DepositActivity$6(this));
        cancel.setOnClickListener(new DepositActivity$7(this));
        // A non-null currentLevel switches to the "upgrade cannot be cancelled" text and hides the
        // cancel button and its divider, leaving the back image as the only exit.
        if (currentLevel != null) {
            String upgradeText = String.format(getString(R.string.can_not_cancel_upgrade),currentLevel,targetLevel);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(upgradeText);
            // Colors the text strictly between the first "(" and the first ")". For "Lv (Gold)
            // now" only "Gold" changes color. Both brackets must be present, in that order, or
            // setSpan rejects the range.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackFour)), upgradeText.indexOf("(") + 1, upgradeText.indexOf(")"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setText(spannableStringBuilder);
            line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        mDialogUpgrade.setContentView(view);
        mDialogUpgrade.setCancelable(false);
        mDialogUpgrade.setCanceledOnTouchOutside(false);
        mDialogUpgrade.show();
    }

    /**
     * 关闭升级弹窗
     */
    @Override
    public void dismissUpgradeDialog() {
        // The null check covers calls made before any upgrade dialog has been shown.
        if (mDialogUpgrade != null)
            mDialogUpgrade.dismiss();
    }
}
