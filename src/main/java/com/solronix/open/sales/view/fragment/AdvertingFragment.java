/*
 * Shows one page of the start-up advert: initData picks a bundled image or a downloaded banner by
 * position, depending on the presenter's isWelcomeShown. Tapping a downloaded banner records an
 * event, opens its link in the in-app web page and finishes the host activity.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.AdvertingContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.view.CommonWebActivity;

/**
 * 类描述：启动广告Fragment
 */
public class AdvertingFragment extends AbsBaseFragment<AdvertingContract.Presenter> {
    @BindView(R.id.imageView_adverting_banner)
    public ImageView mImageViewBanner;
    public Unbinder mUnBinder;
    public int mPos = 0;

    /**
     * 创建Fragment
     */
    public static AdvertingFragment newInstance(int pos, AdvertingContract.Presenter presenter) {
        // Presenter and position are set on fields directly, so mPos stays 0 unless this factory
        // is used.
        AdvertingFragment fragment = new AdvertingFragment();
        fragment.mPresenter = presenter;
        fragment.mPos = pos;
        return fragment;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_adverting;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // mPos indexes Constant.Adverting.advertImages in one mode and the banner list in the
        // other, so it must be in range for whichever applies; Glide.with(this) ties the download
        // to this fragment's lifecycle.
        if (mPresenter.isWelcomeShown()) {
            mImageViewBanner.setImageResource(Constant.Adverting.advertImages[mPos]);
        } else {
            AdvertingEntity data = mPresenter.getAdvertising();
            Glide.with(this)
                    .load(data.getBannerList().get(mPos).getImgUrl())
                    .apply(new RequestOptions().centerCrop()).into(mImageViewBanner);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    @OnClick(R.id.imageView_adverting_banner)
    public void onClick(View view) {
        // Taps on bundled images do nothing; only banner mode opens a link.
        if (view.getId() == R.id.imageView_adverting_banner && !mPresenter.isWelcomeShown()) {
            mPresenter.saveInBackground("C005");
            AdvertingEntity.Banner banner = mPresenter.getAdvertising().getBannerList().get(mPos);

            startActivity(CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), banner.getTitle(),
                    banner.getLinkUrl(), true, true));
            if (getActivity() != null) {
                // Finishing the host activity removes it from the back stack, so going back from
                // the web page does not return to the advert.
                getActivity().finish();
            }
        }
    }
}
