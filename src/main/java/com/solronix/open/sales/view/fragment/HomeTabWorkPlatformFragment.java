/*
 * Drives the work-platform tab: it sizes the title bar, sends each tile click to a screen, a web
 * page or a presenter call, and reacts to messages posted to its handler. initData creates
 * mHandler and preparePresenter hands it to the presenter, so initData must have run by then.
 * SafeLifeCycleHandler holds the fragment weakly and maps message codes to updateUnread,
 * updateUserInfo and showRecoverReplaceCardDialog. The last of these builds a dialog whose buttons
 * use the $2 and $3 listeners, which reach back into mReplaceCardDialog and mPresenter.
 * onDestroyView tears down the handler and the view bindings.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.service.PushIntentService;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.AdditionalMaterialsActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.DeviceManagerActivity;
import com.solronix.open.sales.view.FlowRechargeActivity;
import com.solronix.open.sales.view.MakeCardRecordVerifyActivity;
import com.solronix.open.sales.view.MessageCenterActivity;
import com.solronix.open.sales.view.ReplaceCardStepOneActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.view.SignUpUploadDataActivity;
import com.solronix.open.sales.view.TransferUserStepOnePswActivity;
import com.solronix.open.sales.widget.CustomCenterDialog;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public class HomeTabWorkPlatformFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;
    @BindView(R.id.imageView_common_title_right)
    public ImageView mImageViewTitleRight;
    /**
     * Set in bindViews and released in onDestroyView. The bound view fields stay null until
     * bindViews has run.
     */
    public Unbinder mUnBinder;
    /**
     * Reassigned each time the recovery dialog is shown. The $2 and $3 listeners dismiss the
     * dialog through this field, so it must still hold the dialog they were attached to.
     */
    public Dialog mReplaceCardDialog;

    /**
     * Created in initData and registered with the presenter in preparePresenter. Its messages
     * reach the fragment only through a weak reference.
     */
    public SafeLifeCycleHandler mHandler;

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_work_platform;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mHandler = new SafeLifeCycleHandler(this);
    }


    @Override public void initViews() {
        // Height is the status bar height plus the title_height dimension in pixels, while width
        // fills the parent. For example, a 24 px status bar and a 48 px title give a 72 px
        // container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mFrameLayoutTitleContainer.getResources()
                        .getDimensionPixelOffset(R.dimen.title_height));
        mFrameLayoutTitleContainer.setLayoutParams(params);
        mTextViewTitleCenter.setText(R.string.work_platform);
        // Starts with the _f icon; updateUnread later switches between the _f and _s icons.
        mImageViewTitleRight.setImageResource(R.drawable.more_icon_message_f);
        mImageViewTitleRight.setVisibility(View.VISIBLE);
        mPresenter.logout();
    }

    @OnClick({R.id.textView_home_tab_discover_fragment_merchant_activation, R.id.imageView_common_title_right,
            R.id.textView_home_tab_discover_fragment_replace_card,
            R.id.textView_home_tab_discover_fragment_my_card,
            R.id.textView_home_tab_discover_fragment_my_activate_card,
            R.id.textView_home_tab_discover_fragment_buy_history,
            R.id.textView_home_tab_discover_fragment_transfer_user,
            R.id.textView_home_tab_discover_fragment_device_manager,
            R.id.textView_home_tab_discover_fragment_flow_recharge,
            R.id.textView_home_tab_discover_fragment_additional_materials,
            R.id.textView_home_tab_discover_fragment_record,
            R.id.textView_home_tab_discover_fragment_share,
            R.id.textView_home_tab_discover_fragment_made_public_card_special
            })
    public void onClick(View view) {
        Activity activity;
        Intent intent;
        switch (view.getId()) {
            case R.id.imageView_common_title_right:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.textView_home_tab_discover_fragment_replace_card:
                // Only asks the presenter; this case opens nothing itself.
                mPresenter.queryReplaceCardOrder();
                break;
            case R.id.textView_home_tab_discover_fragment_my_card:
                // Web tiles start CommonWebActivity from the presenter's view activity. Each
                // passes the presenter tag, a title string, a fixed page address and false as the
                // last argument.
                mPresenter.getView()
                        .getActivity()
                        .startActivity(CommonWebActivity.createIntent(getContext(),
                                mPresenter.getTag(),
                                getContext().getString(R.string.my_card),
                                "https://portal.example:3443/kmweb/2020010700/pages/common/mycard/index.qwt.html?pageType=4", false));
                break;
            case R.id.textView_home_tab_discover_fragment_my_activate_card:
                activity = mPresenter.getView().getActivity();
                intent = CommonWebActivity.createIntent(getContext(),
                        mPresenter.getTag(),
                        getContext().getString(R.string.my_activate_card),
                        "https://portal.example:3443/kmweb/2020010700/pages/common/mycard/index.qwt.html?pageType=6", false);
                activity.startActivity(intent);
                break;
            case R.id.textView_home_tab_discover_fragment_buy_history:
                activity = mPresenter.getView().getActivity();
                intent = CommonWebActivity.createIntent(getContext(),
                        mPresenter.getTag(),
                        getString(R.string.get_history),
                        "https://portal.example:3443/kmweb/2020010700/pages/qwt/order/buyDevice.qwt.html", false);
                activity.startActivity(intent);
                break;
            case R.id.textView_home_tab_discover_fragment_flow_recharge:
                activity = mPresenter.getView().getActivity();
                intent = new Intent(getContext(), FlowRechargeActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.textView_home_tab_discover_fragment_transfer_user:
                activity = mPresenter.getView().getActivity();
                intent = new Intent(getContext(), TransferUserStepOnePswActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.textView_home_tab_discover_fragment_device_manager:
                activity = mPresenter.getView().getActivity();
                intent = new Intent(getContext(), DeviceManagerActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.textView_home_tab_discover_fragment_merchant_activation:
                // A null user ignores the tap. Signs "1" and "3" only show a toast, and any other
                // sign opens the upload screen.
                UserEntity userEntity = mPresenter.getUser();
                if (userEntity == null) {
                    break;
                }
                if(userEntity.getSign().equals("1")){
                    mPresenter.getView().showToast(R.string.you_has_been_activied);
                }else if(userEntity.getSign().equals("3")){
                    mPresenter.getView().showToast(R.string.your_activation_request_is_under_review);
                }else{
                    activity = mPresenter.getView().getActivity();
                    intent = new Intent(getContext(), SignUpUploadDataActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.textView_home_tab_discover_fragment_record:
                Intent intentMakeCardRecordActivity = new Intent(getActivity(), MakeCardRecordVerifyActivity.class);
                startActivity(intentMakeCardRecordActivity);
                break;
            case R.id.textView_home_tab_discover_fragment_additional_materials:
                activity = mPresenter.getView().getActivity();
                intent = new Intent(getContext(), AdditionalMaterialsActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.textView_home_tab_discover_fragment_share:
                // Nothing happens for a null user. Status "1" shows the activation dialog at once;
                // otherwise the work is deferred to a callback that the presenter calls with a
                // sign string.
                UserEntity user = mPresenter.getUser();
                if (user != null) {
                    if (user.getStatus().equals("1")) {
                        mPresenter.getView().showActivationDialog(false,false);
                    } else {
                        mPresenter.setQrCodeCallback(new Action1<String>() {
                            @Override
                            public void call(String sign) {
                                // Signs "1" and "3" lead to showMerchantNeedAdditionalDialog, "4"
                                // leads to the activation dialog with both flags true, and
                                // anything else leads to the share screen. checkUpdate runs after
                                // every branch.
                                if(TextUtils.equals("1",sign) || TextUtils.equals("3",sign)){
                                    mPresenter.getView().showMerchantNeedAdditionalDialog();
                                }else if(TextUtils.equals("4",sign)){
                                    mPresenter.getView().showActivationDialog(true,true);
                                }else{
                                    mPresenter.getView().startView(new Intent(getContext(),ShareActivity.class));
                                }
                                mPresenter.checkUpdate();
                            }
                        });
                    }
                }
                break;
            case R.id.textView_home_tab_discover_fragment_made_public_card_special:
                activity = mPresenter.getView().getActivity();
                intent = CommonWebActivity.createIntent(getContext(),
                        mPresenter.getTag(),
                        getString(R.string.make_complete_card),
                        "https://portal.example:3443/kmweb/2020010700/pages/common/make/chengCard.qwt.html", false);
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages first, then clears the weak reference so a message posted later
        // finds no fragment and returns. Unbinding comes last and leaves the bound views null.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearFragmentRef();
        mUnBinder.unbind();
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // mHandler must already be set by initData here, or the presenter receives null.
        mPresenter.registerHandler(mHandler);
        updateUserInfo();
        PushIntentService.start(getActivity(), "0", "0", mPresenter.getTag(), true);

        updateUnread();
    }

    private void updateUserInfo() {
    }

    private void updateUnread() {
        // Uses the _s icon when isRealNameVerified is true and the _f icon otherwise. Called from
        // preparePresenter and on message 279.
        if (mPresenter.isRealNameVerified()) {
            mImageViewTitleRight.setImageResource(R.drawable.more_icon_message_s);
        } else {
            mImageViewTitleRight.setImageResource(R.drawable.more_icon_message_f);
        }
    }

    public static class SafeLifeCycleHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed fragment alive. The null check in
         * handleMessage covers both garbage collection and clearFragmentRef.
         */
        public WeakReference<HomeTabWorkPlatformFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabWorkPlatformFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabWorkPlatformFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Message 275 carries a ReplaceCardOrderRecoverRespEntity in obj, which may be null.
            // Codes not listed here are ignored.
            switch (msg.what) {
                case 279:
                    fragment.updateUnread();
                    break;
                case 263:
                    fragment.updateUserInfo();
                    break;
                case 275:
                    fragment.showRecoverReplaceCardDialog((ReplaceCardOrderRecoverRespEntity)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void showRecoverReplaceCardDialog(ReplaceCardOrderRecoverRespEntity respEntity){
        // With no order to recover, step one opens directly and no dialog is built.
        if(respEntity == null){
            startActivity(new Intent(getActivity(),ReplaceCardStepOneActivity.class));
            return;
        }
        // A new dialog replaces the field each time. Both listeners receive this fragment and the
        // same entity.
        mReplaceCardDialog = new CustomCenterDialog(getActivity());
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_replace_card, null);
        Button cancel = (Button)inflate.findViewById(R.id.button_dialog_common_left_button);
        Button resume = (Button)inflate.findViewById(R.id.button_dialog_common_right_button);
        cancel.setOnClickListener(new HomeTabWorkPlatformFragment$2(this, respEntity));
        resume.setOnClickListener(new HomeTabWorkPlatformFragment$3(this, respEntity));
        mReplaceCardDialog.setContentView(inflate);
        // Back presses and outside taps cannot close the dialog, so only the cancel or resume
        // listener dismisses it.
        mReplaceCardDialog.setCancelable(false);
        mReplaceCardDialog.setCanceledOnTouchOutside(false);
        mReplaceCardDialog.show();
    }
}
