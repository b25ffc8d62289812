/*
 * Full-screen, zoomable view of an image loaded from a URL passed in the intent. Two buttons end
 * the screen: the take button returns RESULT_OK and the close button returns RESULT_CANCELED.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.PhotoView;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.GlideApp;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.presenter.CommPresenter;

public class ShowRemotePhotoActivity extends AbsBaseActivity<IPresenter> implements IView<IPresenter> {
    public final static String INTENT_KEY_URL = "extra_key_url";
    @BindView(R.id.photoView_show_remote_photo)
    public PhotoView mPhotoView;

    /**
     * initViews reads the URL back under this same key, so callers should build the intent here.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ShowRemotePhotoActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        return intent;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_show_remote_photo;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        mPresenter = new CommPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        String remoteUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        // Glide loads asynchronously and ties the request to this activity's lifecycle, so the
        // image appears later and the load is dropped if the activity is destroyed first.
        GlideApp.with(this).load(remoteUrl).into(mPhotoView);
    }

    @OnClick({R.id.button_show_remote_photo_take, R.id.button_show_remote_photo_close})
    public void onViewClicked(View view) {
        // The starting value is never used, because every path either assigns a code or returns
        // first.
        int code = 0;
        switch (view.getId()) {
            case R.id.button_show_remote_photo_take:
                code = RESULT_OK;
                break;
            case R.id.button_show_remote_photo_close:
                code = RESULT_CANCELED;
                break;
            default:
                // Any other id returns before setResult, leaving the screen open.
                return;
        }

        setResult(code);
        finish();
    }
}
