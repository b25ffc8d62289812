/*
 * Shows the operator list for the business scope screen and reacts to results from the presenter.
 * The setup hooks bind the views and attach a BusinessScopePresenter. They also put back and
 * request-records listeners in the title bar and give the RecyclerView its adapter and a
 * CustomItemAnimator. onResume asks the presenter for the scope each time the screen comes to the
 * front. The presenter answers through the contract's View methods: onQueried fills the adapter,
 * goToApplyForSell opens ApplyForSellCardActivity, and onRequestInAudit shows a notice dialog.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.BusinessScopeOperatorsAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.BusinessScopeContract;
import com.solronix.open.sales.entity.http.BusinessScopeEntity;
import com.solronix.open.sales.presenter.BusinessScopePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务区域设置
 */
public class BusinessScopeActivity extends AbsBaseActivity<BusinessScopeContract.Presenter> implements BusinessScopeContract.View {

    @BindView(R.id.recyclerView_business_scope_activity_operators)
    public RecyclerView mRecyclerViewOperators;
    public BusinessScopeOperatorsAdapter mAdapter;
    public TitleUtil mTitleUtil;
    public Dialog mDialogNotice;
    /**
     * Kept as a field so that onDestroy can clear its RecyclerView reference.
     */
    public CustomItemAnimator mItemAnimator;

    @Override
    public int initContentResId() {
        return R.layout.activity_business_scope;
    }

    @Override
    public void initCreate(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // onResume dereferences mPresenter, so it must be set and attached before the first
        // resume.
        mPresenter = new BusinessScopePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this);
        mTitleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new BusinessScopeActivity$2(this))
                .setCenterText(0, R.string.business_scope)
                .setRightTextWithRes(0, R.string.request_records, new BusinessScopeActivity$1(this));
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new BusinessScopeOperatorsAdapter(this, mInflater);
        mRecyclerViewOperators.setLayoutManager(layoutManager);
        mRecyclerViewOperators.setAdapter(mAdapter);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the RecyclerView's own size, so it can skip re-laying itself out on such changes.
        mRecyclerViewOperators.setHasFixedSize(true);
        mItemAnimator = new CustomItemAnimator(mRecyclerViewOperators);
        mRecyclerViewOperators.setItemAnimator(mItemAnimator);
    }

    @Override
    public void onQueried(List<BusinessScopeEntity.OperatorEntity> operators) {
        // A null result is treated as an empty list, so the adapter is cleared and never receives
        // null.
        if (null == operators) {
            operators = new ArrayList<>();
        }
        mAdapter.setOperators(operators);
    }

    @Override
    public void goToApplyForSell(String operator, String businessScopeHintInfo) {
        Intent applyIntent = ApplyForSellCardActivity.createIntent(this, operator, businessScopeHintInfo, false, "");
        startView(applyIntent);
    }

    @Override
    public void onRequestInAudit() {
        String message = "增加合作区域的申请已经受理\n请耐心等待审核结果";
        // The dialog is created on the first call and reused after that; later calls only rebind
        // the message and the button listener before showing it again.
        if (null == mDialogNotice) {
            mDialogNotice = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_unicom_scope_in_audit, message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field at click time, so it dismisses whichever dialog
                    // mDialogNotice holds then.
                    mDialogNotice.dismiss();
                }
            });
        } else {
            DialogUtil.bindDoneDialog(mDialogNotice, message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogNotice.dismiss();
                }
            });
        }
        mDialogNotice.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mItemAnimator) {
            // Drops the animator's link to the RecyclerView when the activity is destroyed; the
            // field itself is cleared next.
            mItemAnimator.recyclerView = null;
        }
        mItemAnimator = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the history or apply screens reloads the
        // operator list.
        mPresenter.queryScope();
    }


    /**
     * Item animator that skips all animations. Each animate callback reports its holders finished
     * at once and returns false. This is why the pending-animation methods can be empty and
     * isRunning can always return false: nothing is ever queued.
     */
    public static class CustomItemAnimator extends RecyclerView.ItemAnimator {

        public RecyclerView recyclerView;

        private CustomItemAnimator(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        // preInfo.top > postInfo.top 代表上方有 item 消失了
        // 记录消失的 item 高度，手动 scrollBy 到 recyclerview 中，防止底部 item 因为上方 item 的消失而上移
        @Override
        public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder,
                                     @NonNull RecyclerView.ViewHolder newHolder,
                                     @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
            // Example: if the changed item's top moves from 300 to 180, scrollBy(0, -120) scrolls
            // by the same 120 pixels to offset the move.
            if (preInfo.top > postInfo.top) {
                recyclerView.scrollBy(0, postInfo.top - preInfo.top);
            }
            // Each holder is reported finished at once. False tells RecyclerView that no animation
            // was scheduled, so there is nothing to run later.
            dispatchAnimationFinished(oldHolder);
            if (newHolder != oldHolder) {
                dispatchAnimationFinished(newHolder);
            }
            return false;
        }

        @Override
        public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder,
                                         @Nullable ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
            dispatchAnimationFinished(viewHolder);
            return false;
        }

        @Override
        public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder,
                                            @NonNull ItemHolderInfo preInfo, @Nullable ItemHolderInfo postInfo) {
            dispatchAnimationFinished(viewHolder);
            return false;
        }

        @Override
        public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder,
                                          @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
            dispatchAnimationFinished(viewHolder);
            return false;
        }

        @Override
        public void runPendingAnimations() {

        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder item) {

        }

        @Override
        public void endAnimations() {

        }

        @Override
        public boolean isRunning() {
            return false;
        }
    }
}
