/*
 * Screen that shows the user's invite code and its QR image and offers four share actions.
 * initCreate binds the views, creates the SharePresenter and asks it to load the QR code. The
 * presenter answers through setQRCode or setInviteCode, and each tapped share option is handed to
 * one presenter method.
 */
package com.solronix.open.sales.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ShareContract;
import com.solronix.open.sales.presenter.SharePresenter;
import com.solronix.open.sales.utils.TitleUtil;

public class ShareActivity extends AbsBaseActivity<ShareContract.Presenter> implements ShareContract.View {
    @BindView(R.id.imageView_share_qr_code)
    public ImageView mImageViewShareQr;
    @BindView(R.id.textView_share_invite_code)
    public TextView mTextViewInviteCode;

    @Override
    public int initContentResId() {
        return R.layout.activity_share;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come before presenter setup, because the presenter may call setQRCode,
        // which writes to the bound views.
        ButterKnife.bind(this);

        mPresenter = new SharePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.loadQrCode();
    }

    @Override
    public void initTitle() {
        // The back control uses ShareActivity$1, which finishes this activity while filtering
        // repeated taps.
        new TitleUtil(this).setLeftText(0, R.string.back,
                R.drawable.selector_bg_title_left_back, new ShareActivity$1(this))
                .setCenterText(0, R.string.share_to_friends);
    }

    @Override
    public void initViews() {
        ViewGroup.LayoutParams layoutParams = mImageViewShareQr.getLayoutParams();
        // Copies the height into the width so the QR view is square; a layout constant such as
        // MATCH_PARENT in the height is copied as is. Needs the views already bound.
        layoutParams.width = layoutParams.height;
        mImageViewShareQr.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.ll_share_circle, R.id.ll_share_wechat, R.id.ll_share_sms, R.id.ll_share_copy})
    public void onClick(View view) {
        // Ids other than the four listed in @OnClick fall to default and do nothing.
        switch (view.getId()) {
            case R.id.ll_share_circle:
                mPresenter.shareWeChat();
                break;
            case R.id.ll_share_copy:
                mPresenter.copy();
                break;
            case R.id.ll_share_sms:
                mPresenter.shareSms();
                break;
            case R.id.ll_share_wechat:
                mPresenter.shareMoments();
                break;
            default:
                break;
        }

    }

    @Override
    public void setInviteCode(String inviteCode) {
        mTextViewInviteCode.setText(inviteCode);
    }

    /**
     * Sets the code text through setInviteCode, then shows the bitmap, so both parts always arrive
     * together.
     */
    @Override
    public void setQRCode(String inviteCode, Bitmap qrCode) {
        setInviteCode(inviteCode);
        mImageViewShareQr.setImageBitmap(qrCode);
    }
}
