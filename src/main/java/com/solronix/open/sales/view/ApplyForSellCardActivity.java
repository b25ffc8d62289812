/*
 * Screen where a user applies to sell a card type. It reads the type and scope from its intent,
 * sets the title, notice and agreement page by type, and asks for an electronic signature through
 * a dialog when the agreement box is checked. It then submits through ApplyForSellCardPresenter.
 * initCreate binds views and attaches the presenter, initTitle reads the extras into mType and
 * mScopeId, and initViews relies on mType already being set. The signature and result dialogs are
 * created lazily once and then reused, and the result dialog closes only through its Done button.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ApplyForSellCardContract;
import com.solronix.open.sales.presenter.ApplyForSellCardPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;
import com.solronix.open.sales.widget.ProportionImageView;

public class ApplyForSellCardActivity extends AbsBaseActivity<ApplyForSellCardContract.Presenter> implements ApplyForSellCardContract.View
{
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_SCOPE_ID = "scope_id";
    public static final String INTENT_IS_FROM_WEB = "is_from_web";
    public static final String INTENT_ORDER_ID = "order_id";
    @BindView(R.id.textView_apply_for_sell_card_notice)
    public TextView mTextViewNotice;
    @BindView(R.id.webView_apply_for_sell_card)
    public WebView mWebView;
    @BindView(R.id.piv_apply_for_sell_card)
    public ProportionImageView mPiv;
    @BindView(R.id.checkBox_apply_for_sell_card)
    public CheckBox mCheckBox;
    @BindView(R.id.button_apply_for_sell_card)
    public Button mButtonSubmit;
    /**
     * Set from the intent in initTitle and passed unchanged to submitApply.
     */
    public String mScopeId;
    public String mType;
    /**
     * Null until the signature dialog is first requested; after that the same dialog is reused.
     */
    public Dialog mDialogSignature;
    /**
     * Built on the first result and then reused, so later calls show the content that was set the
     * first time.
     */
    public Dialog mDialogApplyForSuccess;

    /**
     * 页面开启实例
     *
     * @param context   上下文
     * @param type      卡类型："1" 至 "4"，2联通 3移动 4电信
     * @param scopeId   申请范围
     * @param isFromWeb 是否从网页进入
     * @param orderId   订单号
     * @return 启动本页面的 Intent
     */
    public static Intent createIntent(Context context, String type, String scopeId, boolean isFromWeb, String orderId)
    {
        Intent intent = new Intent(context, ApplyForSellCardActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_SCOPE_ID, scopeId);
        intent.putExtra(INTENT_IS_FROM_WEB, isFromWeb);
        intent.putExtra(INTENT_ORDER_ID, orderId);
        return intent;
    }

    @Override
    public int initContentResId()
    {
        return R.layout.activity_apply_for_sell_card;
    }

    @Override
    public void initCreate(Bundle savedInstanceState)
    {
        ButterKnife.bind(this);
        mPresenter = new ApplyForSellCardPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle()
    {

        TitleUtil mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new ApplyForSellCardActivity$1(this));
        mType = getIntent().getStringExtra(INTENT_TYPE);
        mScopeId = getIntent().getStringExtra(INTENT_SCOPE_ID);
        // A null type makes this String switch throw a NullPointerException. A type outside "1" to
        // "4" leaves the centre title and the notice unset.
        switch (mType){
            case "1":
                mTitleUtil.setCenterText(0, R.string.apply_for_sell_yt_card);
                // Every type fills the same notice format string with the name resource that
                // matches the type.
                mTextViewNotice.setText(getString(R.string.apply_for_sell_card_notice, getString(R.string.solronix)));
                break;
            case "2":
                mTitleUtil.setCenterText(0, R.string.apply_for_sell_unicom_card);
                mTextViewNotice.setText(getString(R.string.apply_for_sell_card_notice, getString(R.string.china_unicom)));
                break;
            case "3":
                mTitleUtil.setCenterText(0, R.string.apply_for_sell_mobile_card);
                mTextViewNotice.setText(getString(R.string.apply_for_sell_card_notice, getString(R.string.china_mobile)));
                break;
            case "4":
                mTitleUtil.setCenterText(0, R.string.apply_for_sell_telecom_card);
                mTextViewNotice.setText(getString(R.string.apply_for_sell_card_notice, getString(R.string.china_telecom)));
                break;
        }
    }

    @Override
    public void initViews()
    {
        // Needs mType from initTitle. Only types "1" and "2" load an agreement page. Type "1" also
        // hides the notice that initTitle filled, and types "3" and "4" leave the web view empty.
        switch (mType){
            case "1":
                mWebView.loadUrl("https://agreements.example/brandAgencyAgreement.html");
                mTextViewNotice.setVisibility(View.GONE);
                break;
            case "2":
                mWebView.loadUrl("https://agreements.example/unicomAgencyAgreement.html");
                break;
            case "3":
            case "4":
                break;
        }
    }

    @OnCheckedChanged(R.id.checkBox_apply_for_sell_card)
    public void onChecked(boolean isChecked)
    {
        // Checking opens the signature dialog. Unchecking, including the programmatic uncheck from
        // $3, closes it and disables submit. The dismiss call assumes the dialog exists, which
        // holds once the box has been checked.
        if (isChecked)
        {
            showSignatureDialog();
        }
        else
        {
            mDialogSignature.dismiss();
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.piv_apply_for_sell_card, R.id.button_apply_for_sell_card})
    public void onClick(View v)
    {
        // Tapping the signature image shows the signature dialog again. The submit button sends
        // the stored type and scope to the presenter.
        switch (v.getId())
        {
            case R.id.piv_apply_for_sell_card:
                showSignatureDialog();
                break;
            case R.id.button_apply_for_sell_card:
                mPresenter.submitApply(mType, mScopeId);
                break;
            default:
        }
    }

    /**
     * 电子签名
     */
    private void showSignatureDialog()
    {
        // Created once with the clear, dismiss and $4 listeners. The isShowing check keeps
        // repeated taps or checks from showing it twice.
        if (mDialogSignature == null)
        {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new ApplyForSellCardActivity$2(this),
                    new ApplyForSellCardActivity$3(this), new ApplyForSellCardActivity$4(this));
        }
        if (!mDialogSignature.isShowing())
        {
            mDialogSignature.show();
        }
    }

    /**
     * 申请结果
     *
     * @param msg  结果
     * @param code 200 成功，其他失败
     */
    @Override
    public void showApplyForSuccessDialog(String msg, String code)
    {
        if (mDialogApplyForSuccess == null)
        {
            mDialogApplyForSuccess = new CustomCenterDialog(this);
            View view = LayoutInflater.from(ApplyForSellCardActivity.this).inflate(R.layout.layout_dialog_apply_for_sell_card, null);
            Button btnDone = ButterKnife.findById(view, R.id.button_dialog_done);
            TextView tvContent = ButterKnife.findById(view, R.id.textView_dialog_content);
            ImageView ivTitle = ButterKnife.findById(view, R.id.imageView_dialog_title);
            // Any code other than "200", including null, shows the alarm icon with the server
            // message. On "200" only types "2" and "1" get their own icon and text, so types "3"
            // and "4" keep the layout's defaults.
            if (!("200".equals(code))) {
                ivTitle.setImageResource(R.drawable.icon_alarm);
                tvContent.setText(msg);
            } else {
                if (TextUtils.equals("2", mType)) {
                    ivTitle.setImageResource(R.drawable.icon_apply_liantong);
                    tvContent.setText(R.string.app_for_unicom);
                } else if (TextUtils.equals("1", mType)) {
                    ivTitle.setImageResource(R.drawable.icon_apply_yuatel);
                    tvContent.setText(R.string.app_for_solronix);
                }
            }
            btnDone.setOnClickListener(new ApplyForSellCardActivity$5(this));
            mDialogApplyForSuccess.setContentView(view);
            // Back presses and outside taps cannot close it, so the Done button handled by $5 is
            // the only way out, and that button also finishes the page.
            mDialogApplyForSuccess.setCancelable(false);
            mDialogApplyForSuccess.setCanceledOnTouchOutside(false);
        }
        mDialogApplyForSuccess.show();
    }
}
