package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.BusPackageResultContract;
import com.solronix.open.sales.presenter.BuyPackageResultPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 套餐购买结果：success or failure of the package order, with the server's description and the
 * buyer's phone. On success the invite code is shown with its share QR code. The button, the title
 * button and back all go to the home screen.
 */
public class BuyPackageResultActivity extends AbsBaseActivity<BusPackageResultContract.Presenter>
        implements BusPackageResultContract.View {

    public static final String INTENT_SUCCESS = "extra_intent_success";

    public static final String INTENT_INVITE_CODE = "extra_intent_invite_code";

    public static final String INTENT_DESC = "extra_intent_desc";

    public static final String INTENT_PHONE = "extra_intent_phone";

    @BindView(R.id.imageView_buy_package_result_icon)
    public ImageView mImageViewIcon;
    @BindView(R.id.textView_buy_package_result_status)
    public TextView mTextViewStatus;
    @BindView(R.id.textView_buy_package_result_desc)
    public TextView mTextViewDesc;
    @BindView(R.id.textView_buy_package_result_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.linearLayout_buy_package_result_invite)
    public LinearLayout mLinearLayoutInvite;
    @BindView(R.id.imageView_buy_package_result_qr_code)
    public ImageView mImageViewQRCode;
    @BindView(R.id.textView_buy_package_result_invite_code)
    public TextView mTextViewInviteCode;
    @BindView(R.id.button_buy_package_result_main_page)
    public Button mButtonMainPage;

    /**
     * inviteCode is only given for a paid order (success true); a failed one passes null.
     */
    public static Intent createIntent(Context context, boolean success, String inviteCode, String desc, String phone) {
        Intent intent = new Intent(context, BuyPackageResultActivity.class);
        intent.putExtra(INTENT_SUCCESS, success);
        intent.putExtra(INTENT_INVITE_CODE, inviteCode);
        intent.putExtra(INTENT_DESC, desc);
        intent.putExtra(INTENT_PHONE, phone);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_buy_package_result;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new BuyPackageResultPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.main_page, R.drawable.selector_bg_title_left_back, new BuyPackageResultActivity$1(this))
                .setCenterText(0, R.string.buy_kmeng_package);
    }

    @Override
    public void initViews() {
        mButtonMainPage.setOnClickListener(new BuyPackageResultActivity$1(this));
        mTextViewDesc.setText(getIntent().getStringExtra(INTENT_DESC));
        mTextViewPhone.setText(getIntent().getStringExtra(INTENT_PHONE));
        if (getIntent().getBooleanExtra(INTENT_SUCCESS, false)) {
            String inviteCode = getIntent().getStringExtra(INTENT_INVITE_CODE);
            mImageViewIcon.setImageResource(R.drawable.icon_suc);
            mTextViewStatus.setText(R.string.order_pay_success);
            mTextViewInviteCode.setText(inviteCode);
            mLinearLayoutInvite.setVisibility(View.VISIBLE);
            // The QR code is drawn in the background and arrives in onQRCodeCreated.
            mPresenter.createQRCode(inviteCode);
        } else {
            mImageViewIcon.setImageResource(R.drawable.icon_error);
            mTextViewStatus.setText(R.string.pay_fail);
            mLinearLayoutInvite.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQRCodeCreated(Bitmap bitmap) {
        mImageViewQRCode.setImageBitmap(bitmap);
    }

    /**
     * The order is settled, so back goes home like the buttons instead of returning to the
     * purchase form.
     */
    @Override
    public void onBackPressed() {
        startActivity(HomeActivity.createIntent(this, 0));
        finish();
    }
}
