/*
 * Settings screen reached from the more tab. It is started with six intent extras: QR entity,
 * phone, role, invite code, sign flag and agreement time. initViews and the click handler read
 * those extras back to decide which entries are visible and where taps lead. Several entries
 * either open other activities or web pages, or first ask the presenter for a merchant status
 * string and branch on it. The QR and logout dialogs are created lazily and reused. QR images
 * arrive asynchronously from the presenter through onReceiveQrCode and are only applied while the
 * QR dialog is still showing.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SettingContract;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.presenter.SettingPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

import rx.functions.Action1;

/**
 * 更多 - 设置界面
 */

public class SettingActivity extends AbsBaseActivity<SettingContract.Presenter> implements SettingContract.View {
    /**
     * 二维码
     */
    public static final String INTENT_QR_CODE = "extra_intent_qr_code";
    /**
     * 手机号
     */
    public static final String INTENT_PHONE = "extra_intent_phone";
    /**
     * 角色
     */
    public static final String INTENT_ROLE = "extra_intent_role";
    /**
     * 邀请码
     */
    public static final String INTENT_INVITE_CODE = "extra_intent_invite_code";
    /**
     * 标识
     */
    public static final String INTENT_SIGN = "extra_intent_sign";
    /**
     * 签署协议时间
     */
    public static final String INTENT_PRIVACY_TIME = "extra_intent_privacy_time";
    /**
     * Created on the first logout tap and reused afterwards. SettingActivityLogoutCancelListener
     * reads this field directly to dismiss it.
     */
    public Dialog mDialogLogout;
    /**
     * Created in showQrCodeDialog. onReceiveQrCode and dismissQrCodeDialog check both null and
     * isShowing before touching it.
     */
    public Dialog mDialogQrCode;
    @BindView(R.id.textView_home_tab_more_fragment_my_invite_code)
    public TextView mTextViewInviteCode;

    @BindView(R.id.textView_home_tab_more_fragment_permit_expire_date)
    public TextView mTextViewPermitExpireDate;
    @BindView(R.id.textView_home_tab_more_fragment_cooperation_policies)
    public TextView mTextViewCooperation;
    @BindView(R.id.view_home_tab_more_fragment_cooperation_policies_divider)
    public View mViewCooperationDivider;
    @BindView(R.id.frameLayout_home_tab_more_fragment_permit_management_container)
    public FrameLayout mFrameLayoutPermitManagement;

    /**
     * 启动设置界面
     */
    public static void start(Context context, ShqpEntity qrCode, String phone, String role, String inviteCode, String sign, String privacyTime) {
        // initViews and onClick read these same keys back, and they call equals directly on the
        // sign and role values, so both must be present in the intent.
        Intent intent = new Intent(context, SettingActivity.class);
        // The entity is read back with getParcelableExtra, so it travels as a Parcelable.
        intent.putExtra(INTENT_QR_CODE, qrCode);
        intent.putExtra(INTENT_PHONE, phone);
        intent.putExtra(INTENT_ROLE, role);
        intent.putExtra(INTENT_INVITE_CODE, inviteCode);
        intent.putExtra(INTENT_SIGN, sign);
        intent.putExtra(INTENT_PRIVACY_TIME, privacyTime);
        context.startActivity(intent);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the @BindView fields and the @OnClick handler are wired before
        // the presenter can call back into the view.
        ButterKnife.bind(this);
        mPresenter = new SettingPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // Merchant additional info is requested once at creation and again after each presenter
        // status check in onClick.
        mPresenter.loadMerchantAdditionalInfo();
    }

    @Override
    public void initTitle() {
        // The left button finishes this activity through SettingActivityBackListener.
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new SettingActivityBackListener(this))
                .setCenterText(0, R.string.setting);
    }

    @Override
    public void initViews() {
        String sign = getIntent().getStringExtra(INTENT_SIGN);

        // Only sign "1" shows the permit-management container and the cooperation entry with its
        // divider; any other value hides all three.
        if (!sign.equals("1")) {
            mFrameLayoutPermitManagement.setVisibility(View.GONE);
            mTextViewCooperation.setVisibility(View.GONE);
            mViewCooperationDivider.setVisibility(View.GONE);
        } else {
            mTextViewCooperation.setVisibility(View.VISIBLE);
            mViewCooperationDivider.setVisibility(View.VISIBLE);
            ShqpEntity mQrCode = getIntent().getParcelableExtra(INTENT_QR_CODE);

            mFrameLayoutPermitManagement.setVisibility(View.VISIBLE);


            // When the entity is null, the expiry text is left as the layout set it.
            if (mQrCode != null) {
                // State "2" shows the end date followed by the expired string, and state "3" shows
                // it followed by the has-been-expired string, both in red. Any other state clears
                // the text.
                if (TextUtils.equals("2", mQrCode.getState()) || TextUtils.equals("3", mQrCode.getState())) {
                    String expired = TextUtils.equals("2", mQrCode.getState()) ? mQrCode.getEndDate() + getString(R.string.expired) :
                            mQrCode.getEndDate() + getString(R.string.has_been_expired);

                    mTextViewPermitExpireDate.setText(expired);
                    mTextViewPermitExpireDate.setTextColor(ContextCompat.getColor(getAppContext(), R.color.red));
                } else {
                    mTextViewPermitExpireDate.setText("");
                }
            }
        }


        // Role "1" shows an empty invite code; every other role shows the invite-code extra as
        // passed.
        if (getIntent().getStringExtra(INTENT_ROLE).equals("1")) {
            mTextViewInviteCode.setText("");
        } else {
            mTextViewInviteCode.setText(getIntent().getStringExtra(INTENT_INVITE_CODE));
        }
    }

    /**
     * 显示退出登录
     * Show logout dialog
     */
    private void showLogoutDialog() {
        if (mDialogLogout == null) {
            // The cancel and confirm listeners hold this activity, so the dialog can be closed or
            // acted on from their onClick methods.
            mDialogLogout = DialogUtil.createCommonTwoButtonDialog(getActivity(), getString(R.string.sure_to_logout), R.drawable.icon_prompt,
                    getString(R.string.cancel), getString(R.string.done),
                    R.color.blue, R.color.red,
                    new SettingActivityLogoutCancelListener(this),
                    new SettingActivityLogoutConfirmListener(this), false);
        }

        mDialogLogout.show();
    }

    /**
     * 显示二维码
     * Show qr code
     */
    private void showQrCodeDialog() {
        if (mDialogQrCode == null) {
            // The content view is inflated only once. Later calls reuse the same image and text
            // views that onReceiveQrCode looks up.
            mDialogQrCode = new CustomCenterDialog(this);
            View mView = getLayoutInflater().inflate(R.layout.layout_dialog_my_qr_code, null);
            mDialogQrCode.setContentView(mView);
        }

        // The isShowing check keeps a repeated tap from calling show on a dialog that is already
        // visible.
        if (!mDialogQrCode.isShowing()) {
            mDialogQrCode.show();
        }

        // A new QR code is requested on every call, even if the dialog was already open. The
        // result comes back through onReceiveQrCode.
        mPresenter.createQrCode();
    }

    /**
     * 二维码弹框消失
     * Dismiss qr code dialog
     */
    @Override
    public void dismissQrCodeDialog() {
        if (mDialogQrCode != null && mDialogQrCode.isShowing()) {
            mDialogQrCode.dismiss();
        }
    }

    @Override
    public void onReceiveQrCode(String inviteCode, Bitmap bitmap) {
        // If the dialog was dismissed before the result arrived, the bitmap and invite code are
        // dropped.
        if (mDialogQrCode != null && mDialogQrCode.isShowing()) {
            // These views come from the layout inflated into the dialog in showQrCodeDialog.
            ImageView mImageViewQrCode = mDialogQrCode.findViewById(R.id.imageView_my_qr_code_dialog_qr_code);
            TextView mTextViewInviteCodeNumber = mDialogQrCode.findViewById(R.id.textView_my_qr_code_dialog_invite_code);
            mImageViewQrCode.setImageBitmap(bitmap);
            mTextViewInviteCodeNumber.setText(inviteCode);
        }
    }

    @Override
    public void setMerchantAdditionalInfo(String info) {
    }

    /**
     * The switch below has no default, so an id listed here without a matching case is ignored.
     */
    @OnClick({R.id.textView_home_tab_more_fragment_change_address, R.id.textView_home_tab_more_fragment_cooperation_policies, R.id.textView_home_tab_more_fragment_change_phone, R.id.imageView_common_title_right,
            R.id.linearLayout_home_tab_more_fragment_my_invite_code_container, R.id.textView_home_tab_more_fragment_about,
            R.id.textView_home_tab_more_fragment_company_profile, R.id.textView_home_tab_more_fragment_policies,
            R.id.textView_more_logout, R.id.textView_home_tab_more_fragment_receivables_management, R.id.textView_home_tab_more_fragment_help,
            R.id.frameLayout_home_tab_more_fragment_permit_management_container})
    public void onClick(View view) {
        // The role is read once per tap; the invite-code and store-address cases call equals on it
        // directly.
        final String role = getIntent().getStringExtra(INTENT_ROLE);
        Intent intent;

        switch (view.getId()) {
            case R.id.frameLayout_home_tab_more_fragment_permit_management_container:
                // The same QR entity extra that initViews used is passed on, and it may be null.
                intent = PermitManagementActivity.createIntent(view.getContext(), (ShqpEntity) getIntent().getParcelableExtra(INTENT_QR_CODE));
                startActivity(intent);
                break;
            case R.id.imageView_common_title_right:
                //消息中心
                intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.linearLayout_home_tab_more_fragment_my_invite_code_container:
                //我的邀请码
                if (role.equals("1")) {
                    // Role "1" goes straight to the activation dialog with both flags false,
                    // without asking the presenter for a status.
                    showActivationDialog(false, false);
                } else {
                    // Status mapping: "1" or "3" shows the merchant-additional dialog and "4"
                    // shows the activation dialog with both flags true. Any other value, including
                    // null (TextUtils.equals is null-safe), opens the QR dialog.
                    mPresenter.requestQrCode(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (TextUtils.equals("1", s) || TextUtils.equals("3", s)) {
                                mPresenter.getView().showMerchantNeedAdditionalDialog();
                            } else if (TextUtils.equals("4", s)) {
                                mPresenter.getView().showActivationDialog(true, true);
                            } else {
                                showQrCodeDialog();
                            }

                            // Additional info is reloaded after every status result, whichever
                            // branch ran.
                            mPresenter.loadMerchantAdditionalInfo();
                        }
                    });
                }
                break;
            case R.id.textView_home_tab_more_fragment_about:
                //关于
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.textView_home_tab_more_fragment_cooperation_policies:
                //合作协议
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.cooperation_policies), "https://web.sales.example:3443/web/2020010700/pages/common/ext/agreementEntry.app.html?createdTime=" + getIntent().getStringExtra(INTENT_PRIVACY_TIME), false);
                startActivity(intent);
                break;
            case R.id.textView_home_tab_more_fragment_company_profile:
                //企业简介
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.company_profile), "https://portal.sales.example/app/companyHistory.html", true);
                startActivity(intent);
                break;
            case R.id.textView_home_tab_more_fragment_policies:
                //政策资讯
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.policies), "https://portal.sales.example/app/zhuanqiangonglue.html", true);
                startActivity(intent);
                break;
            case R.id.textView_home_tab_more_fragment_help:
                //帮助
                mPresenter.saveInBackground("C006");
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.help_center), "https://web.sales.example:3443/app/help.html", true);
                startActivity(intent);
                break;
            case R.id.textView_more_logout:
                //退出登录
                this.showLogoutDialog();
                break;
            case R.id.textView_home_tab_more_fragment_change_address:
                //修改门店地址
                if (role.equals("1")) {
                    // This is the same role test as the invite-code entry, but it shows the dialog
                    // through the presenter's view reference.
                    mPresenter.getView().showActivationDialog(false, false);
                } else {
                    // The status mapping is the same as the invite-code case, except that the
                    // fall-through branch opens ChangeStoreAddressActivity instead of the QR
                    // dialog.
                    mPresenter.requestQrCode(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (TextUtils.equals("1", s) || TextUtils.equals("3", s)) {
                                mPresenter.getView().showMerchantNeedAdditionalDialog();
                            } else if (TextUtils.equals("4", s)) {
                                mPresenter.getView().showActivationDialog(true, true);
                            } else {
                                startActivity(new Intent(SettingActivity.this, ChangeStoreAddressActivity.class));
                            }

                            mPresenter.loadMerchantAdditionalInfo();
                        }
                    });
                }
                break;
            case R.id.textView_home_tab_more_fragment_change_phone:
                //修改手机号
                intent = ChangePhoneNumStepTwoActivity.createIntent(getActivity(),getIntent().getStringExtra(INTENT_PHONE));
                startActivity(intent);
                break;
            case R.id.textView_home_tab_more_fragment_receivables_management:
                intent = new Intent(getActivity(), PaymentManagementActivity.class);
                startActivity(intent);
                break;
        }
    }
}
