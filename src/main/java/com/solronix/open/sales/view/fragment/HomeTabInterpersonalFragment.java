/*
 * Shows two rows of five member counts, one for direct members and one for the team, plus a link
 * to a subordinate list page that is hidden for users whose type is "1". initData sizes the title
 * bar, registers a weak-reference handler with the presenter and asks the presenter to query
 * account info; showing the fragment again repeats the query. The figures are written by
 * updateData, which runs only when the handler receives message code 278 and reads whatever the
 * presenter currently holds.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.CommonWebActivity;

import java.lang.ref.WeakReference;

public class HomeTabInterpersonalFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;

    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;

    @BindView(R.id.textView_interpersonal_see_detail)
    public TextView mTextViewSeeDetail;

    @BindView(R.id.textView_interpersonal_item_one_guest_count)
    public TextView mTextViewItemOneGuestCount;
    @BindView(R.id.textView_interpersonal_item_one_business_account_count)
    public TextView mTextViewItemOneBusinessAccountCount;
    @BindView(R.id.textView_interpersonal_item_one_popularize_count)
    public TextView mTextViewItemOnePopularizeCount;
    @BindView(R.id.textView_interpersonal_item_one_cooperation_count)
    public TextView mTextViewItemOneCooperationCount;
    @BindView(R.id.textView_interpersonal_item_one_strategic_cooperation_count)
    public TextView mTextViewItemOneStrategicCooperationCount;

    @BindView(R.id.textView_interpersonal_item_two_guest_count)
    public TextView mTextViewItemTwoGuestCount;
    @BindView(R.id.textView_interpersonal_item_two_business_account_count)
    public TextView mTextViewItemTwoBusinessAccountCount;
    @BindView(R.id.textView_interpersonal_item_two_popularize_count)
    public TextView mTextViewItemTwoPopularizeCount;
    @BindView(R.id.textView_interpersonal_item_two_cooperation_count)
    public TextView mTextViewItemTwoCooperationCount;
    @BindView(R.id.textView_interpersonal_item_two_strategic_cooperation_count)
    public TextView mTextViewItemTwoStrategicCooperationCount;

    public Unbinder mUnBinder;

    public SafeLifeCycleHandler mHandler;


    @Override
    public int initContentResId() {
        return R.layout.fragment_interpersonal;
    }

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTextViewTitleCenter.setText(R.string.interpersonal);
        // The container height is status bar plus title height so the title sits below the status
        // bar; LinearLayout params match a LinearLayout parent.
        int height = DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext())
                + mFrameLayoutTitleContainer.getResources().getDimensionPixelOffset(R.dimen.title_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        mFrameLayoutTitleContainer.setLayoutParams(params);
        // The handler exists and is registered with the presenter before queryAccountInfo starts.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.registerHandler(mHandler);
        mPresenter.queryAccountInfo();
    }

    @Override
    public void initViews() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter = null;
        // Dropping pending messages and the weak reference means an updateData message arriving
        // later is discarded instead of writing to unbound views.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearFragmentRef();
        mUnBinder.unbind();
    }

    @OnClick({R.id.textView_interpersonal_see_detail})
    public void onViewClicked() {
        // Opens the subordinate list in a CommonWebActivity using the base class's application
        // context and the presenter's tag.
        startActivity(CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), getString(R.string.subordinate),
                "https://sales.example:3443/kmweb/2020010700/pages/qwt/account/directPushList.qwt.html", false));
    }

    @Override
    public void preparePresenter() {
        // Registers mHandler again once the base class has prepared the presenter, so the
        // presenter holds this fragment's handler.
        super.preparePresenter();
        mPresenter.registerHandler(mHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each show queries account info again; the new figures appear once the handler runs
            // updateData.
            mPresenter.queryAccountInfo();
        }
    }

    private void updateData() {
        // A null info object leaves every count unchanged and a null direct or team part leaves
        // only that row unchanged; within a row an empty or null value shows as 0.
        InterpersonalInfoRespEntity interpersonalInfo = mPresenter.getInterpersonalInfo();
        if (interpersonalInfo != null) {
            if (interpersonalInfo.getDirect() != null) {
                InterpersonalInfoRespEntity.DirectBean direct = interpersonalInfo.getDirect();
                mTextViewItemOneGuestCount.setText(TextUtils.isEmpty(direct.getMemOne()) ? "0" : direct.getMemOne());
                mTextViewItemOneBusinessAccountCount.setText(TextUtils.isEmpty(direct.getMemTwo()) ? "0" : direct.getMemTwo());
                mTextViewItemOnePopularizeCount.setText(TextUtils.isEmpty(direct.getMemThr()) ? "0" : direct.getMemThr());
                mTextViewItemOneCooperationCount.setText(TextUtils.isEmpty(direct.getMemFou()) ? "0" : direct.getMemFou());
                mTextViewItemOneStrategicCooperationCount.setText(TextUtils.isEmpty(direct.getMemFiv()) ? "0" : direct.getMemFiv());
            }

            if (interpersonalInfo.getTeam() != null) {
                InterpersonalInfoRespEntity.TeamBean team = interpersonalInfo.getTeam();
                mTextViewItemTwoGuestCount.setText(TextUtils.isEmpty(team.getMemOne()) ? "0" : team.getMemOne());
                mTextViewItemTwoBusinessAccountCount.setText(TextUtils.isEmpty(team.getMemTwo()) ? "0" : team.getMemTwo());
                mTextViewItemTwoPopularizeCount.setText(TextUtils.isEmpty(team.getMemThr()) ? "0" : team.getMemThr());
                mTextViewItemTwoCooperationCount.setText(TextUtils.isEmpty(team.getMemFou()) ? "0" : team.getMemFou());
                mTextViewItemTwoStrategicCooperationCount.setText(TextUtils.isEmpty(team.getMemFiv()) ? "0" : team.getMemFiv());
            }

            if (interpersonalInfo.getCard() != null) {
                InterpersonalInfoRespEntity.CardBean card = interpersonalInfo.getCard();
                String count = (TextUtils.isEmpty(card.getValid())? "0" : card.getValid()) + "/" + (TextUtils.isEmpty(card.getLevelCount())? "0" : card.getLevelCount());
            }
        }

        // This check runs even without interpersonal info, so getUser must return a user here;
        // type "1" hides the see-detail link.
        if ("1".equals(mPresenter.getUser().getUserType())) {
            mTextViewSeeDetail.setVisibility(View.GONE);
        } else {
            mTextViewSeeDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the fragment through a WeakReference so queued messages do not hold it; only code 278
     * is handled, and any message after the reference is cleared is ignored.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<HomeTabInterpersonalFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabInterpersonalFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabInterpersonalFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 278:
                    fragment.updateData();
                    break;
            }
        }
    }
}
