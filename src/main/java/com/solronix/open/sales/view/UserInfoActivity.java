/*
 * Shows the user's profile and lets them change city, change phone number or view their invite QR
 * code. initCreate binds the views and attaches the presenter, and initViews asks the presenter to
 * load the user info. The result comes back through onQuerySuccess, which fills the bound views,
 * or through onQueryFail, which shows a toast. Tapping the QR row opens a dialog that shows the
 * invite code text at once and later receives the QR bitmap through onReceiveQrCode.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.UserInfoContract;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;
import com.solronix.open.sales.presenter.UserInfoPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

/**
 * 个人信息
 */
public class UserInfoActivity extends AbsBaseActivity<UserInfoContract.Presenter> implements UserInfoContract.View {

    @BindView(R.id.textView_user_info_activity_user_name)
    public TextView mTextViewUserName;            //用户名
    @BindView(R.id.textView_user_info_activity_id)
    public TextView mTextViewId;                  //Id
    @BindView(R.id.textView_user_info_activity_user_phone_number)
    public TextView mTextViewPhoneNumber;         //用户注册手机号
    @BindView(R.id.textView_user_info_activity_current_city)
    public TextView mTextViewCurrentCity;         //当前城市
    @BindView(R.id.textView_user_info_activity_user_create_time)
    public TextView mTextViewCreateTime;          //创建时间
    @BindView(R.id.textView_user_info_activity_qr_code)
    public TextView mTextViewQrCode;                //QrCode（邀请码）
    @BindView(R.id.textView_user_info_activity_alipay_account)
    public TextView mTextViewAlipayAccount;       //支付宝账号
    @BindView(R.id.textView_user_info_activity_wechat_account)
    public TextView mTextViewWechatAccount;       //微信账号
    @BindView(R.id.textView_user_info_activity_user_is_main_account)
    public TextView mTextViewMainAccount;           //是否主账号

    @BindView(R.id.relativeLayout_user_info_activity_qr_code_container)
    public RelativeLayout mRelativeLayoutQrCodeContainer;  //qrcode容器
    @BindView(R.id.view_user_info_activity_qr_code_divider)
    public View mViewQrCodeDivider;                        //分割线

    /**
     * Created on first use by showQrCodeDialog and then reused. onReceiveQrCode fills it only
     * while it is showing.
     */
    public Dialog mDialogQrCode;

    @Override
    public int initContentResId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initTitle() {
        // The back item's listener finishes this activity, and repeat taps are filtered by the
        // shared click interval.
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new UserInfoActivity$1(this))
                .setCenterText(0, R.string.user_info);
    }


    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached, so callbacks such as onQuerySuccess
        // find non-null fields.
        ButterKnife.bind(this);
        mPresenter = new UserInfoPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
        // The result is delivered back through onQuerySuccess or onQueryFail.
        mPresenter.loadUserInfo();
    }

    @Override
    public void onQuerySuccess(QueryUserInfoRespEntity entity) {
        mTextViewUserName.setText(entity.getUserName());
        mTextViewId.setText(entity.getUserId());
        // The phone is shown formatted. This displayed text is what the phone row click later
        // passes to ChangePhoneNumStepOneActivity.
        mTextViewPhoneNumber.setText(MathUtil.formatPhoneNumberUnchecked(entity.getPhone()));
        mTextViewCurrentCity.setText(entity.getCityName());
        mTextViewCreateTime.setText(entity.getCreateTime());
        // A null or empty invite code hides both the QR row and its divider. A GONE row takes no
        // taps, so the dialog cannot be opened. Otherwise both are shown and the code text is
        // filled in.
        if (TextUtils.isEmpty(entity.getInviteCode())) {
            mRelativeLayoutQrCodeContainer.setVisibility(View.GONE);
            mViewQrCodeDivider.setVisibility(View.GONE);
        } else {  //显示二维码码区域
            mViewQrCodeDivider.setVisibility(View.VISIBLE);
            mRelativeLayoutQrCodeContainer.setVisibility(View.VISIBLE);
            mTextViewQrCode.setText(entity.getInviteCode());
        }
        // A null or empty account id shows the unbound string instead of a blank.
        if (TextUtils.isEmpty(entity.getAlipayUserId())) {
            mTextViewAlipayAccount.setText(R.string.unbound);
        } else {
            mTextViewAlipayAccount.setText(entity.getAlipayUserId());
        }

        if (TextUtils.isEmpty(entity.getWeixinUserId())) {
            mTextViewWechatAccount.setText(R.string.unbound);
        } else {
            mTextViewWechatAccount.setText(entity.getWeixinUserId());
        }

        // Only the exact string "1" marks a main account. Null, "0" or any other value is shown as
        // a sub account.
        if (TextUtils.equals("1", entity.getMainAccount())) {
            mTextViewMainAccount.setText(R.string.main_account);
        } else {
            mTextViewMainAccount.setText(R.string.sub_account);
        }
    }

    @Override
    public void onQueryFail() {
        showToast(R.string.query_fail);
    }


    @Override
    public void onSelectedCity(String cityName) {
        mTextViewCurrentCity.setText(cityName);
    }

    @Override
    public void goSelectedCity(final Intent intent) {
         // Starting the activity is posted through mHandlerMainThread rather than called directly,
         // so it runs on that handler's thread after the current work finishes.
         mHandlerMainThread.post(new Runnable() {
             @Override
             public void run() {
                 startActivity(intent);
             }
         });
    }

    /**
     * 展示二维码Dialog
     */
    private void showQrCodeDialog() {
        // The dialog is built once. Its code text is copied from mTextViewQrCode at that moment,
        // so a later change to the code does not reach an existing dialog.
        if (null == mDialogQrCode) {
            mDialogQrCode = new CustomCenterDialog(UserInfoActivity.this);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_my_qr_code, null);
            TextView mTextViewQrCodeTips = ((TextView) view.findViewById(R.id.textView_my_qr_code_dialog_invite_code));
            mTextViewQrCodeTips.setText(mTextViewQrCode.getText());
            mDialogQrCode.setContentView(view);
        }
        // The guard keeps a repeat tap from calling show on a dialog that is already visible.
        if (!mDialogQrCode.isShowing()) {
            mDialogQrCode.show();
        }
        // The QR image is requested on every open, including reopenings of the cached dialog.
        mPresenter.loadQrCode();
    }

    @Override
    public void onReceiveQrCode(Bitmap bitmap) {
        // A bitmap that arrives before the dialog exists, or after it has closed, is dropped.
        if (null != mDialogQrCode && mDialogQrCode.isShowing()) {
            ImageView imageView = (ImageView) mDialogQrCode.findViewById(R.id.imageView_my_qr_code_dialog_qr_code);
            imageView.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.frameLayout_user_info_activity_current_city_container, R.id.frameLayout_user_info_activity_user_phone_number, R.id.relativeLayout_user_info_activity_qr_code_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frameLayout_user_info_activity_current_city_container:
                mPresenter.selectCity();
                break; //切换当前城市点击
            case R.id.frameLayout_user_info_activity_user_phone_number:
                // Passes the formatted number as displayed, not the raw value from the response.
                startActivity(ChangePhoneNumStepOneActivity.createIntent(this, mTextViewPhoneNumber.getText().toString()));
                break; //切换手机号点击
            case R.id.relativeLayout_user_info_activity_qr_code_container:
                showQrCodeDialog();
                break; //二维码
            default:
                break;
        }
    }

}
