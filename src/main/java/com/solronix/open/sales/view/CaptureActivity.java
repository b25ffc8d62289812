/*
 * Scan screen that hosts a CaptureView and returns its decoded text to the caller as RESULT_OK.
 * initCreate binds the views, attaches a CapturePresenter and has it read the intent. initViews
 * depends on that, because it asks the presenter for the type that sets the CaptureView mode and
 * registers this activity for results. The CaptureView is started on resume and stopped on pause.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.frame.qrcode.CaptureView;
import com.solronix.frame.qrcode.ICaptureView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CaptureContract;
import com.solronix.open.sales.presenter.CapturePresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 扫码界面
 *
 */
public final class CaptureActivity extends AbsBaseActivity<CaptureContract.Presenter>
        implements CaptureContract.View, ICaptureView.OnDecodeResultListener {
    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mTitleContainer;
    @BindView(R.id.frameLayout_capture_activity_container)
    public FrameLayout mContainer;
    @BindView(R.id.captureView_capture_activity)
    public CaptureView mCaptureView;

    /**
     * 创建Intent.
     *
     * @param context 上下文.
     * @param type {@link Byte}：{@link CaptureActivity#initViews()}.
     * @return Intent.
     */
    public static Intent createIntent(Context context, byte type) {
        Intent intent = new Intent(context, CaptureActivity.class);
        // Stored as a byte under "type"; the presenter's readIntent and getType supply it to
        // initViews.
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new CapturePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.readIntent(getIntent());
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new CaptureActivity$1(this))
                .setCenterTitle(0, "扫码");
    }

    @Override
    public void initViews() {
        // Type 1 sets mode 512, type 2 sets 256 and type 0 sets 1024; any other type leaves the
        // CaptureView's mode unchanged.
        switch (mPresenter.getType()) {
            case 1:
                mCaptureView.setMode(512);
                break;
            case 2:
                mCaptureView.setMode(256);
                break;
            case 0:
                mCaptureView.setMode(1024);
                break;
            default:
                break;
        }
        mCaptureView.setOnDecodeResultListener(this);
    }

    @Override
    public boolean onResult(String result, Bundle bundle) {
        // The decoded text is added under "result" to the bundle the CaptureView supplies, and the
        // whole bundle goes back as the result extras.
        bundle.putString("result", result);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onResume() {
        // The scanner starts before the base resume runs and stops before the base pause runs.
        mCaptureView.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mCaptureView.stop();
        super.onPause();
    }
}
