/*
 * Runs a two-step sign-up flow for uploading merchant verification data by swapping fragments in
 * one container and keeping mStep matched to what is shown. initCreate creates the presenter, and
 * each fragment receives it. The flow then moves through onGoStepOne, onGoStepTwo, onSignUpSuccess
 * and onSignUpFail. The right side of the title shows the device connection state read from
 * DeviceManager. It is rebuilt in onStart and on entering step two, and hidden in step one.
 * Activity results and the back key go to the fragment chosen by mStep and by the presenter's
 * current step index.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SignUpUploadDataContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.presenter.SignUpUploadDataPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.FragmentHelper;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.SignUpUploadDataStepOneFragment;
import com.solronix.open.sales.view.fragment.SignUpUploadDataStepTwoCompanyFragment;
import com.solronix.open.sales.view.fragment.SignUpUploadDataStepTwoPersonalFragment;

/**
 * 注册商户资料上传验证资料
 */

public class SignUpUploadDataActivity extends AbsBaseActivity<SignUpUploadDataContract.Presenter> implements SignUpUploadDataContract.View {

    /**
     * Created on the first successful sign-up and reused on later ones.
     */
    public Dialog mDialogAccountUnderView;
    /**
     * Created once. On later shows, its two buttons are rebound with new listeners.
     */
    public Dialog mDialogTwoButton;

    @BindView(R.id.frameLayout_sign_up_upload_data_activity_container)
    public FrameLayout mFrameLayoutContainer;
    /**
     * initTitle must set this before initViews runs, because onGoStepOne calls it.
     */
    public TitleUtil mTitleUtil;

    /**
     * Each fragment is created once and the same instance is reused on every switch between steps.
     */
    public SignUpUploadDataStepOneFragment mStepOneFragment;
    /** 企业 */
    public SignUpUploadDataStepTwoCompanyFragment mStepTwoCompanyFragment;
    /** 个人 */
    public SignUpUploadDataStepTwoPersonalFragment mStepTwoPersonalFragment;


    /** 0：步骤一  1:步骤二  -1：空值 */
    public byte  mStep = -1;



    @Override
    public int initContentResId() {
        return R.layout.activity_sign_up_upload_data;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        mPresenter = new SignUpUploadDataPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new SignUpUploadDataActivity$1(this))
                .setCenterText(0,R.string.upload_data);
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);

        // Every launch starts at step one. That call sets mStep to 0 and hides the right title
        // text.
        onGoStepOne();
    }


    @Override
    public byte getCurrentStep() {
        // Returns 0 or 1 as set by onGoStepOne and onGoStepTwo. It is -1 only before initViews
        // shows step one.
        return  mStep;
    }

    @Override
    public void dismissDeviceIsDisConnectedDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mDialogTwoButton != null && mDialogTwoButton.isShowing()) {
            mDialogTwoButton.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the device manager shows the current connection
        // state.
        buildRightTitle();
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        // The first show creates the dialog with listeners $5 and $6. Later shows keep the same
        // Dialog and bind $7 and $8, which perform the same two actions.
        if (mDialogTwoButton == null) {
            mDialogTwoButton = DialogUtil.createDeviceNotConnectedDialog(this, new SignUpUploadDataActivity$5(this),
                    new SignUpUploadDataActivity$6(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogTwoButton, new SignUpUploadDataActivity$7(this),
                    new SignUpUploadDataActivity$8(this));
        }

        // Prevents calling show again on a dialog that is already on screen when the disconnect is
        // reported again.
        if (!mDialogTwoButton.isShowing()) {
            mDialogTwoButton.show();
        }
    }

    @Override
    public void onDeviceStateChanged(boolean isConnected) {
    }

    private void buildRightTitle() {
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        // A missing entity counts as disconnected and shows the not-connected label in white.
        // Otherwise the device address is shown in green. Both taps open the device manager.
        if (entity == null || !entity.isConnected()) {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new SignUpUploadDataActivity$4(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        } else {
            mTitleUtil.setRightTextWithIcon(0, entity.getAddress(), R.drawable.icon_xh_equipment_02, new SignUpUploadDataActivity$3(this));
            mTitleUtil.setRightTextColor(R.color.green);
        }
    }

    /**
     * 第一步
     */
    @Override
    public void onGoStepOne() {
        if (mStepOneFragment == null) {
            mStepOneFragment = new SignUpUploadDataStepOneFragment();
        }
        mStepOneFragment.setPresenter(mPresenter);
        FragmentHelper.replaceFragment(getSupportFragmentManager(), R.id.frameLayout_sign_up_upload_data_activity_container, mStepOneFragment);

        // Set after the swap. onBackPressed and onActivityResult read this value to pick their
        // target.
        mStep = 0;
        mTitleUtil.setRightTextVisibility(View.GONE);
    }

    /**
     * 第二步
     */
    @Override
    public void onGoStepTwo(int merchantType) {
        // A merchantType of 0 selects the personal fragment. Any other value, such as 1, selects
        // the company fragment.
        if (merchantType == 0) {
            if (mStepTwoPersonalFragment == null) {
                mStepTwoPersonalFragment = new SignUpUploadDataStepTwoPersonalFragment();
            }
            mStepTwoPersonalFragment.setPresenter(mPresenter);
            FragmentHelper.replaceFragment(getSupportFragmentManager(), R.id.frameLayout_sign_up_upload_data_activity_container, mStepTwoPersonalFragment);

        } else {
            if (mStepTwoCompanyFragment == null) {
                mStepTwoCompanyFragment = new SignUpUploadDataStepTwoCompanyFragment();
            }
            mStepTwoCompanyFragment.setPresenter(mPresenter);
            FragmentHelper.replaceFragment(getSupportFragmentManager(), R.id.frameLayout_sign_up_upload_data_activity_container, mStepTwoCompanyFragment);
        }

        mStep = 1;
        // Fills the right title again after step one hid it.
        buildRightTitle();
    }

    @Override
    public void onSignUpSuccess() {
        if (mDialogAccountUnderView == null) {
            // Created with a null string. Its button, $2, dismisses the dialog, opens home and
            // finishes this activity.
            mDialogAccountUnderView = DialogUtil.createDoneDialog((Context) this, R.layout.layout_dialog_info_been_submit_account_under_review, (String) null,
                    (View.OnClickListener) new SignUpUploadDataActivity$2(this));
        }

        if (!mDialogAccountUnderView.isShowing()) {
            mDialogAccountUnderView.show();
        }
    }

    @Override
    public void onSignUpFail() {
        showToast(R.string.upload_data_fail);
    }

    @Override
    public void goSelectCity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In step one, results are forwarded only if that fragment exists. In step two, a
        // presenter index of 0 selects the personal fragment and any other index selects the
        // company fragment. With mStep at -1, nothing is forwarded.
        if (mStepOneFragment != null && mStep == 0) {
            mStepOneFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mStep == 1) {
            if (mPresenter.getCurrentStepIndex() == 0) {
                if(mStepTwoPersonalFragment!= null){
                    mStepTwoPersonalFragment.onActivityResult(requestCode, resultCode, data);
                }

            } else {
                if(mStepTwoCompanyFragment!= null){
                    mStepTwoCompanyFragment.onActivityResult(requestCode, resultCode, data);
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Step one closes the screen. Any other value, including -1, lets the matching step-two
        // fragment run goBack and then returns to step one.
        if (mStep == 0) {
            finish();
          //返回到第一步
        } else {
            if (mPresenter.getCurrentStepIndex() == 0) {
                if (mStepTwoPersonalFragment != null){
                    mStepTwoPersonalFragment.goBack();
                }
            } else {
                if (mStepTwoCompanyFragment != null){
                    mStepTwoCompanyFragment.goBack();
                }
            }
            // Runs after the fragment's goBack and before onGoStepOne, which sets mStep back to 0
            // and hides the right title.
            mPresenter.nextStep();
            onGoStepOne();
        }
    }
}
