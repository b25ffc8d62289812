/*
 * Work-platform home tab: a three-column grid of feature tiles plus a dialog for resuming an
 * unfinished replace-card order. initViews sizes the title bar, builds FeaturesAdapter with the
 * presenter and fills it from HomeContract.SUPPORTED_TYPES. Each tile carries its type byte as a
 * view tag, which the tile click listener reads. The presenter reaches the fragment through
 * SafeLifeCycleHandler, registered in preparePresenter, which dispatches messages to
 * showRecoverReplaceCardDialog or updateUserInfo. The dialog's two buttons get
 * HomeTabFeaturesFragment$1 and $2, which read mReplaceCardDialog to dismiss it.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.ReplaceCardStepOneActivity;
import com.solronix.open.sales.widget.CustomCenterDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页-业务办理
 */

public class HomeTabFeaturesFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;
    @BindView(R.id.recyclerView_work_platform_features)
    public RecyclerView mRecyclerViewFeatures;
    public FeaturesAdapter mAdapter;
    /**
     * Replaced with a new dialog on each showRecoverReplaceCardDialog call; the button listeners
     * dismiss whichever instance is stored here when they run.
     */
    public Dialog mReplaceCardDialog;
    public Unbinder mUnBinder;
    /**
     * Created in initData and registered in preparePresenter, so initData has to run first or a
     * null handler would be registered.
     */
    public SafeLifeCycleHandler mHandler;

    @Override
    public int initContentResId() {
        return R.layout.fragment_work_platform;
    }

    @Override
    public void bindViews(View view) {
        // Kept so that onDestroyView can release the view bindings.
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mHandler = new SafeLifeCycleHandler(this);
    }

    @Override
    public void initViews() {
        mTextViewTitleCenter.setText(R.string.work_platform);
        //高度增加statusBar的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mFrameLayoutTitleContainer.getResources().getDimensionPixelOffset(R.dimen.title_height));
        // The height is the status bar height plus the title dimension, so the title content sits
        // below the status bar. For example, 24 px plus 48 px gives a 72 px container.
        mFrameLayoutTitleContainer.setLayoutParams(layoutParams);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerViewFeatures.setLayoutManager(layoutManager);//3 column
        // Adapter updates do not change the RecyclerView's own size, so it can skip relayout when
        // items change.
        mRecyclerViewFeatures.setHasFixedSize(true);
        mAdapter = new FeaturesAdapter(mPresenter, getLayoutInflater());
        mRecyclerViewFeatures.setAdapter(mAdapter);
        // The adapter's list starts empty, so this first diff dispatches an insertion for every
        // supported type.
        mAdapter.setItems(HomeContract.SUPPORTED_TYPES);
        mPresenter.logout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in bindViews. The bound views must not be touched after the
        // view is destroyed.
        mUnBinder.unbind();
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // Gives the presenter the handler it uses to post results back to this fragment.
        mPresenter.registerHandler(mHandler);
        updateUserInfo();
    }

    private void updateUserInfo() {
    }

    private void showRecoverReplaceCardDialog(ReplaceCardOrderRecoverRespEntity replaceCardOrderRecoverRespEntity) {
        // A null entity means there is no order to resume, so step one opens directly and no
        // dialog is built.
        if (replaceCardOrderRecoverRespEntity == null) {
            startActivity(new Intent(getActivity(), ReplaceCardStepOneActivity.class));
            return;
        }
        mReplaceCardDialog = new CustomCenterDialog(getActivity());
        // Inflated without a parent; setContentView later places it in the dialog.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_replace_card, null);
        Button btnCancel = (Button) v.findViewById(R.id.button_dialog_common_left_button);
        Button btnSure = (Button) v.findViewById(R.id.button_dialog_common_right_button);
        // Both listeners capture this fragment and the same entity. The left button dismisses and
        // uploads, and the right one routes to a step screen.
        btnCancel.setOnClickListener(new HomeTabFeaturesFragment$1(this, replaceCardOrderRecoverRespEntity));
        btnSure.setOnClickListener(new HomeTabFeaturesFragment$2(this, replaceCardOrderRecoverRespEntity));

        mReplaceCardDialog.setContentView(v);
        // With neither back presses nor outside taps closing it, the dialog only goes away through
        // one of its two buttons.
        mReplaceCardDialog.setCancelable(false);
        mReplaceCardDialog.setCanceledOnTouchOutside(false);
        mReplaceCardDialog.show();
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending message does not keep a
     * destroyed fragment alive. The no-argument Handler constructor binds it to the looper of the
     * thread that creates it in initData.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<HomeTabFeaturesFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabFeaturesFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * After this, get() returns null and handleMessage drops every message.
         */
        public void clearFragmentRef(){
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabFeaturesFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected or cleared are ignored rather
            // than dispatched.
            if (fragment == null) { return;}
            // message codes sent by the presenter
            switch (msg.what) {
                case 275:
                    // msg.obj may be null, in which case the dialog method opens step one instead.
                    fragment.showRecoverReplaceCardDialog((ReplaceCardOrderRecoverRespEntity) msg.obj);
                    break;
                case 263:
                    // Message 263 routes to updateUserInfo; any other code falls through the
                    // switch untouched.
                    fragment.updateUserInfo();
                    break;
            }
        }
    }

    /**
     * Grid adapter whose items are feature type bytes. A holder renders each byte and routes its
     * clicks.
     */
    public static class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.FeatureViewHolder> {
        /**
         * Filled in place by setItems and never reassigned.
         */
        public List<Byte> items = new ArrayList<>();//adapter绑定的数据
        public LayoutInflater inflater;
        public HomeContract.Presenter presenter;

        public FeaturesAdapter(HomeContract.Presenter presenter,LayoutInflater inflater) {
            this.inflater = inflater;
            this.presenter = presenter;
        }

        /**
         * Static accessor that the tile click listener uses to reach the presenter.
         */
        public static HomeContract.Presenter getPresenter(FeaturesAdapter adapter) {
            return adapter.presenter;
        }

        @NonNull
        @Override
        public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the item view itself.
            View view = inflater.inflate(R.layout.layout_item_work_platform_feature, parent, false);
            return new FeatureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
            // items holds Byte objects and bindFeature takes a byte, so each element is unboxed
            // here and the list must hold no nulls.
            holder.bindFeature(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<Byte> newItems) {
            // The diff is computed before items is cleared because DiffCallBack keeps a reference
            // to this same list, not a copy. Clearing first would make every row look inserted.
            // For example, old [0,1,2] and new [0,2] give one removal at position 1.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(this.items, newItems));
            this.items.clear();
            this.items.addAll(newItems);
            // Dispatched after the list is replaced, so the adapter already reports the new items
            // when the RecyclerView binds changed rows.
            result.dispatchUpdatesTo(this);
        }

        public class DiffCallBack extends DiffUtil.Callback {
            public List<Byte> oldItems;
            public List<Byte> newItems;
            private DiffCallBack(List<Byte> oldItems, List<Byte> newItems) {
                this.oldItems = oldItems;
                this.newItems = newItems;
            }
            @Override
            public int getOldListSize() {
                // A null list counts as size zero.
                return oldItems != null ? oldItems.size() : 0;
            }
            @Override
            public int getNewListSize() {
                return newItems != null ? newItems.size() : 0;
            }
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Items are compared by value, so a type byte that stays in the list counts as the
                // same row. Both checks are equal because a tile carries no other data.
                return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
            }
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
            }
        }

        public class FeatureViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public FeatureViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textView_work_platform_item);
                // The listener is attached once per holder, not once per bind. It reads the
                // current tag on each click, so recycled holders route to their new type.
                titleView.setOnClickListener(new HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1(this,
                        FeaturesAdapter.this));
            }

            public void bindFeature(byte type) {
                // The tag is set before the switch, so every bound tile carries its type, even one
                // that has no case.
                titleView.setTag(type);
                switch (type) {
                    case 0://成卡
                        // Only the top drawable is set, placing the icon above the text. Each case
                        // pairs one icon with one string.
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_chengka), null, null);
                        titleView.setText(R.string.made_public_card);
                        break;
                    case 1://我的卡
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_my), null, null);
                        titleView.setText(R.string.my_card);
                        break;
                    case 2://商户激活
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_activate), null, null);
                        titleView.setText(R.string.merchant_activation);
                        break;
                    case 3://设备管理
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_facility), null, null);
                        titleView.setText(R.string.device_manager);
                        break;
                    case 4://卡拍卖
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_auction), null, null);
                        titleView.setText(R.string.card_auction);
                        break;
                    case 5://号卡转让
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_transfer), null, null);
                        titleView.setText(R.string.card_transfer);
                        break;
                    case 6://资源上架
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_putaway), null, null);
                        titleView.setText(R.string.resource_shelves);
                        break;
                    case 7:
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_share), null, null);
                        titleView.setText(R.string.share);
                        break;
                    case 8://我激活的卡
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_jihuoka), null, null);
                        titleView.setText(R.string.my_activate_card);
                        break;
                    case 9://补充资料
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_shimingbulu), null, null);
                        titleView.setText(R.string.additional_materials);
                        break;
                    case 10://套餐转户
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_guohu), null, null);
                        titleView.setText(R.string.transfer_user);
                        break;
                    case 11://补卡
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_buhuanka), null, null);
                        titleView.setText(R.string.replace_card);
                        break;
                    case 12://商品采购历史
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_goumaijilu), null, null);
                        titleView.setText(R.string.bought_history);
                        break;
                    case 13://充值话费
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(titleView.getContext(),
                                        R.drawable.workbench_icon_chongzhi), null, null);
                        titleView.setText(R.string.recharge_telephone_charge);
                        break;
                    // Types without a case leave the icon and text unchanged, so a recycled view
                    // keeps those of its previous type.
                    default:
                }
            }
        }
    }
}
