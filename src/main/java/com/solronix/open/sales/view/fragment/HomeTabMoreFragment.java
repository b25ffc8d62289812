/*
 * Shows the "More" tab of the home screen: a header with the user's name, phone, account badge,
 * invite code and permit expiry, above a list of entries that open other screens, web pages or
 * dialogs. ButterKnife binds the views in bindViews, and then initData sets up the title bar,
 * creates a SafeLifeCycleHandler and registers it with the presenter. The presenter later posts
 * messages through that handler to refresh the user info, the message icon and the
 * merchant-material label. Most clicks go through one onClick that builds an Intent and starts it
 * at the end, while some show dialogs or hand a callback to the presenter. onDestroyView clears
 * the handler's queue and fragment reference and unbinds the views, so later messages find no
 * fragment and are dropped.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.service.PushIntentService;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.view.AboutActivity;
import com.solronix.open.sales.view.ChangePhoneNumStepTwoActivity;
import com.solronix.open.sales.view.ChangeStoreAddressActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity;
import com.solronix.open.sales.view.MessageCenterActivity;
import com.solronix.open.sales.view.PaymentManagementActivity;
import com.solronix.open.sales.view.PermitManagementActivity;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * 首页-更多
 */
public class HomeTabMoreFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_common_title_left)
    public TextView mTextViewTitleLeft;
    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;
    @BindView(R.id.imageView_common_title_right)
    public ImageView mImageViewTitleRight;
    @BindView(R.id.imageView_home_tab_fragment_head)
    public ImageView mImageViewHead;
    /**
     * Shown only when the user's sign value equals "1", and hidden for any other value.
     */
    @BindView(R.id.textView_home_tab_more_fragment_state)
    public TextView mTextViewState;//企业签名

    /**
     * Its text and visibility are set only by uploadMerchantAdditionalStatus, which runs when the
     * handler receives a merchant-material message.
     */
    @BindView(R.id.textView_home_tab_more_fragment_merchant_state)
    public TextView mTextViewMerchantState;//商户补充材料状态
    /**
     * Hidden when the user status is "1" and shown for every other status.
     */
    @BindView(R.id.frameLayout_home_tab_more_fragment_permit_management_container)
    public FrameLayout mFrameLayoutPermitManagement;//许可证管理
    @BindView(R.id.textView_home_tab_more_fragment_permit_expire_date)
    public TextView mTextViewPermitExpireDate;//许可证过期时间

    @BindView(R.id.textView_home_tab_more_fragment_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_home_tab_more_fragment_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_home_tab_more_fragment_status)
    public TextView mTextViewStatus;
    /**
     * Emptied for status "1"; otherwise it shows the user's invite code.
     */
    @BindView(R.id.textView_home_tab_more_fragment_my_invite_code)
    public TextView mTextViewInviteCode;


    /**
     * Created in initData and handed to the presenter, which uses it to post view updates back to
     * this fragment.
     */
    public SafeLifeCycleHandler mHandler;
    /**
     * Built on the first logout request and reused after that, so the same dialog instance is
     * shown each time.
     */
    public Dialog mDialogLogout;
    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in bindViews.
     */
    public Unbinder mUnBinder;

    public HomeTabMoreFragment() {
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_more;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        mTextViewTitleCenter.setText(R.string.more);
        mTextViewTitleLeft.setVisibility(View.GONE);
        mImageViewTitleRight.setImageResource(R.drawable.more_icon_message_f);
        mImageViewTitleRight.setVisibility(View.VISIBLE);

        // The title bar is made tall enough to sit under the status bar: its height is the status
        // bar height plus the title_height dimension, so a 63px status bar and a 144px title give
        // a 207px container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mFrameLayoutTitleContainer.getResources().getDimensionPixelOffset(R.dimen.title_height));
        mFrameLayoutTitleContainer.setLayoutParams(layoutParams);

        // Holds the fragment only through a weak reference, so a message still in the queue does
        // not keep a destroyed fragment in memory.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.registerHandler(mHandler);

        // Fills the header right away when the presenter already has a user; otherwise it waits
        // for a user-info message from the presenter.
        if (mPresenter.getUser() != null)
            updateUserInfo();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // preparePresenter runs again from onResume whenever the tab is visible, so the handler is
        // registered again each time.
        mPresenter.registerHandler(mHandler);
        // Starts PushIntentService with the presenter's tag and the fixed arguments shown, once
        // for every call to preparePresenter.
        PushIntentService.start(getActivity(), "0", "0", mPresenter.getTag(), true);
        updateUnread();
    }

    private void updateUnread() {
        // Uses the "s" message icon when isRealNameVerified returns true and the "f" icon
        // otherwise, the same icon initData sets first.
        mImageViewTitleRight.setImageResource(mPresenter.isRealNameVerified() ? R.drawable.more_icon_message_s : R.drawable.more_icon_message_f);
    }

    /**
     * Each id listed here sends its clicks to this one method, so a new entry needs its id added
     * here and a matching case below.
     */
    @OnClick({R.id.frameLayout_home_tab_more_fragment_permit_management_container, R.id.imageView_common_title_right, R.id.textView_more_logout, R.id.textView_home_tab_more_fragment_receivables_management, R.id.textView_home_tab_more_fragment_merchant_state, R.id.textView_home_tab_more_fragment_help, R.id.textView_home_tab_more_fragment_policies, R.id.textView_home_tab_more_fragment_company_profile, R.id.textView_home_tab_more_fragment_about, R.id.textView_home_tab_more_fragment_change_address, R.id.textView_home_tab_more_fragment_change_phone, R.id.textView_home_tab_more_fragment_join_contract, R.id.linearLayout_home_tab_more_fragment_my_invite_code_container})
    public void onClick(View v) {
        // The message icon and logout are handled first and return at once, so they never read the
        // user or reach the shared startActivity at the end.
        if (v.getId() == R.id.imageView_common_title_right) {
            startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            return;
        }
        if (v.getId() == R.id.textView_more_logout) {
            showLogoutDialog();
            return;
        }

        Intent intent = null;
        // Read once and reused by the cases that need the user; it may be null, and then those
        // cases do nothing.
        UserEntity entity = mPresenter.getUser();
        switch (v.getId()) {
            case R.id.textView_home_tab_more_fragment_receivables_management:
                intent = new Intent(getActivity(), PaymentManagementActivity.class);
                break;
            case R.id.textView_home_tab_more_fragment_merchant_state:
                // Starts its activity directly and leaves intent null, so the check at the end
                // does not start a second screen.
                startActivity(new Intent(v.getContext(), MerchantAdditionalMaterialsActivity.class));
                break;
            case R.id.frameLayout_home_tab_more_fragment_permit_management_container:
                UserEntity user = mPresenter.getUser();
                if (user != null) {
                    intent = PermitManagementActivity.createIntent(v.getContext(), user.getShqp());
                }
                break;
            case R.id.linearLayout_home_tab_more_fragment_my_invite_code_container://我的邀请码
                if (entity != null) {
                    // A user with status "1" gets the activation dialog and the method returns at
                    // once; no callback is set.
                    if (entity.getStatus().equals("1")) {
                        mPresenter.getView().showActivationDialog(false, false);
                        return;
                    }
                    // Nothing opens here directly: the presenter calls this callback with a
                    // merchant-material status. "1" or "3" shows the need-additional dialog, "4"
                    // shows the activation dialog, and any other value shows the QR code dialog.
                    // checkUpdate runs after every branch.
                    mPresenter.setQrCodeCallback(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (TextUtils.equals("1", s) || TextUtils.equals("3", s)) {
                                mPresenter.getView().showMerchantNeedAdditionalDialog();
                            } else if (TextUtils.equals("4", s)) {
                                mPresenter.getView().showActivationDialog(true, true);
                            } else {
                                mPresenter.getView().showQrCodeDialog();
                            }
                            mPresenter.checkUpdate();
                        }
                    });
                }
                break;
            case R.id.textView_home_tab_more_fragment_help:
                // Passes the fixed code to saveInBackground before the help page intent is built.
                mPresenter.saveInBackground("C006");
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.help_center), "https://portal.example:3443/pages/help.html", true);
                break;
            case R.id.textView_home_tab_more_fragment_company_profile:
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.company_profile), "https://www.portal.example/pages/companyHistory.html", true);
                break;
            case R.id.textView_home_tab_more_fragment_policies:
                intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.policies), "https://www.portal.example/pages/zhuanqiangonglue.html", true);
                break;
            case R.id.textView_home_tab_more_fragment_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            case R.id.textView_home_tab_more_fragment_change_address:
                if (entity != null) {
                    // Same status "1" rule as the invite-code entry: show the activation dialog
                    // and stop.
                    if (entity.getStatus().equals("1")) {
                        mPresenter.getView().showActivationDialog(false, false);
                        return;
                    }
                    // Uses the same status rules as the invite-code callback, but its last branch
                    // opens ChangeStoreAddressActivity instead of the QR code dialog.
                    mPresenter.setQrCodeCallback(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (TextUtils.equals("1", s) || TextUtils.equals("3", s)) {
                                mPresenter.getView().showMerchantNeedAdditionalDialog();
                            } else if (TextUtils.equals("4", s)) {
                                mPresenter.getView().showActivationDialog(true, true);
                            } else {
                                startActivity(new Intent(getContext(), ChangeStoreAddressActivity.class));
                            }
                            mPresenter.checkUpdate();
                        }
                    });
                }
                break;
            case R.id.textView_home_tab_more_fragment_change_phone:
                // Without a user no intent is built, so the click does nothing.
                if (entity != null)
                    intent = ChangePhoneNumStepTwoActivity.createIntent(getActivity(), entity.getPhone());
                break;
            case R.id.textView_home_tab_more_fragment_join_contract:
                // The user's privacy time is added to the end of the page address as the
                // createdTime query value. The last argument is false here, while the other web
                // pages pass true.
                if (entity != null)
                    intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.join_contract), "https://portal.example:3443/kmweb/2020010700/pages/common/ext/agreementEntry.html?createdTime=" + entity.getPrivacyTime(), false);
                break;
        }
        // Null when a case started its own screen, set a presenter callback, lacked a user, or
        // matched no case.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showLogoutDialog() {
        if (mDialogLogout == null) {
            // Two-button dialog: the first listener only closes the dialog, and the second asks
            // the presenter to log out and then closes it. The last argument is false.
            mDialogLogout = DialogUtil.createCommonTwoButtonDialog(
                    getActivity(),
                    getString(R.string.sure_to_logout),
                    R.drawable.icon_prompt,
                    getString(R.string.cancel),
                    getString(R.string.done),
                    R.color.blue,
                    R.color.red,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogLogout.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.logout();
                            mDialogLogout.dismiss();
                        }
                    }, false);
        }
        mDialogLogout.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped first, and then the handler is emptied and detached, so no
        // update message can reach views that are about to be unbound.
        mPresenter = null;
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the weak reference so that any message posted after this returns early in
        // handleMessage.
        mHandler.clearFragmentRef();
        mUnBinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPresenter.logout();
            mPresenter.checkUpdate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.logout();
        mPresenter.checkUpdate();
        // preparePresenter runs only while the tab is visible; a hidden tab skips the push-service
        // start and the icon refresh.
        if (!isHidden()) {
            preparePresenter();
        }
    }

    /**
     * Rebuilds the whole header from the presenter's current user and does nothing when there is
     * none. Status "1" hides the permit row, badge and invite code, while other statuses show
     * them.
     */
    private void updateUserInfo() {
        UserEntity entity = mPresenter.getUser();
        if (entity != null) {
            if (entity.getStatus().equals("1")) {
                mTextViewName.setText(entity.getName());
                mFrameLayoutPermitManagement.setVisibility(View.GONE);
            } else {
                mTextViewName.setText(entity.getName());
                //显示许可证管理
                mFrameLayoutPermitManagement.setVisibility(View.VISIBLE);
                //显示许可证过期时间
                if (entity.getShqp() != null) {
                    //显示许可证过期文字
                    if (TextUtils.equals("2", entity.getShqp().getState()) || TextUtils.equals("3", entity.getShqp().getState())) {
                        String data = TextUtils.equals("2", entity.getShqp().getState()) ? entity.getShqp().getEndDate() + getString(R.string.expired) :
                                entity.getShqp().getEndDate() + getString(R.string.has_been_expired);
                        mTextViewPermitExpireDate.setText(data);
                        mTextViewPermitExpireDate.setTextColor(ContextCompat.getColor(mTextViewName.getContext(), R.color.red));
                    } else {
                        mTextViewPermitExpireDate.setText("");
                    }
                }
            }

            if (entity.getSign().equals("1"))
                mTextViewState.setVisibility(View.VISIBLE);
            else
                mTextViewState.setVisibility(View.GONE);
            mTextViewPhone.setText(entity.getPhone());

            // Statuses "2" to "5" each set their own badge text and colored background and show
            // the badge. "1" hides it, and any other value leaves it unchanged.
            switch (entity.getStatus()) {
                case "1":
                    mTextViewStatus.setVisibility(View.GONE);
                    break;
                case "2":
                    mTextViewStatus.setText(R.string.business_account);
                    mTextViewStatus.setBackgroundResource(R.drawable.shape_bg_deep_blue_radius_3);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    mTextViewStatus.setText(R.string.popularize);
                    mTextViewStatus.setBackgroundResource(R.drawable.shape_bg_purple_radius_3);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    mTextViewStatus.setText(R.string.cooperation);
                    mTextViewStatus.setBackgroundResource(R.drawable.shape_bg_orange_radius_3);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    mTextViewStatus.setText(R.string.strategic_cooperation);
                    mTextViewStatus.setBackgroundResource(R.drawable.shape_bg_pink_radius_3);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            if (entity.getStatus().equals("1")) {
                mTextViewInviteCode.setText("");
            } else {
                mTextViewInviteCode.setText(entity.getInviteCode());
            }
        }
    }

    /**
     * Maps the status string to the label: "1" or "3" shows "need additional", "4" shows "under
     * review", and anything else, null included, clears and hides it. The codes are the same ones
     * the click callbacks check.
     */
    private void uploadMerchantAdditionalStatus(String merchantAdditionalStatus) {
        if (TextUtils.equals("1", merchantAdditionalStatus) || TextUtils.equals("3", merchantAdditionalStatus)) {
            mTextViewMerchantState.setText(R.string.need_additional);
            mTextViewMerchantState.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("4", merchantAdditionalStatus)) {
            mTextViewMerchantState.setText(R.string.additional_under_review);
            mTextViewMerchantState.setVisibility(View.VISIBLE);
        } else {
            mTextViewMerchantState.setText(null);
            mTextViewMerchantState.setVisibility(View.GONE);
        }
    }

    /**
     * Static class, so it holds no hidden reference to the fragment; the only link is the weak
     * reference below.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<HomeTabMoreFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabMoreFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without doing anything once the fragment has been collected or
            // clearFragmentRef has run.
            HomeTabMoreFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Messages with any other what value are ignored. Message 280 must carry a String in
            // obj, because it is cast before use.
            switch (msg.what) {
                case 263://用户信息更新
                    fragment.updateUserInfo();
                    break;
                case 279://未读消息更新
                    fragment.updateUnread();
                    break;
                case 280://商户补充材料状态
                    fragment.uploadMerchantAdditionalStatus((String) msg.obj);
                    break;
            }
        }
    }
}
