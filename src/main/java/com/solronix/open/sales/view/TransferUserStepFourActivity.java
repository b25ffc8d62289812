/*
 * An Android screen for the face-check step of a user transfer, built from a request entity,
 * reference head image, similarity threshold, image name and flag that createIntent packs as
 * extras. The submit and detect-again buttons send those extras to the presenter through
 * submitFaceData, and onActivityResult forwards images returned by another screen through
 * submitFaceImages. The presenter answers with setMegLiveResult, which compares the similarity
 * with the threshold and turns the last-step button into a submit button that sends the transfer.
 * A finished transfer comes back as showSuccessDialog, whose button returns to HomeActivity.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.TransferUserStepThreeContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.presenter.TransferUserStepThreePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 过户 - 第四步
 */

public class TransferUserStepFourActivity
        extends AbsBaseActivity<TransferUserStepThreeContract.Presenter>
        implements TransferUserStepThreeContract.View {

    /**
     * Extra keys shared by createIntent and every getIntent read below, so a key changed in one
     * place must change in the other.
     */
    public static final String INTENT_INFO = "intent_extra_info";
    public static final String INTENT_HEAD_IMAGE = "intent_extra_head_image";
    public static final String INTENT_LIMIT_SIMILARITY = "intent_extra_limit_similarity";
    public static final String INTENT_HEAD_IMAGE_NAME = "intent_extra_head_image_name";
    public static final String INTENT_MEG_LIVE_FLAG = "intent_extra_meg_live_flag";

    @BindView(R.id.button_transfer_user_step_three_submit)
    public Button mButtonMegLive;
    @BindView(R.id.textView_transfer_user_step_three_title)
    public TextView mTextViewTitle;
    @BindView(R.id.linearLayout_transfer_user_step_three)
    public LinearLayout mLinearLayout;
    @BindView(R.id.textView_transfer_user_step_three_notice_one)
    public TextView mTextViewNoticeOne;
    @BindView(R.id.textView_transfer_user_step_three_notice_two)
    public TextView mTextViewNoticeTwo;
    @BindView(R.id.button_transfer_user_step_third_last_step)
    public Button mButtonLastStep;
    @BindView(R.id.button_transfer_user_step_three_detect_again)
    public Button mButtonDetectAgain;
    @BindView(R.id.imageView_transfer_user_step_three_detect_result)
    public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_transfer_user_step_three_aliveness_similarity)
    public TextView mTextViewAlivenessSimilarity;

    /**
     * Built on the first showSuccessDialog call and reused after that, so repeated success
     * callbacks show one dialog rather than stacking new ones.
     */
    public Dialog mDialogTransferUserSuccess;

    /**
     * Set in initTitle and used again in onStart, so onStart relies on initTitle having run first
     * or this field is still null there.
     */
    public TitleUtil mTitleUtil;

    /**
     * The request entity goes in as a Parcelable and the head image as a raw byte array, and the
     * screen later reads both back under the same keys.
     */
    public static Intent createIntent(Context context,
                                      TransferUserReqEntity info,
                                      String limitSimilarity,
                                      byte[] headImage,
                                      String headImageName,
                                      String megLiveFlag) {
        Intent intent = new Intent(context, TransferUserStepFourActivity.class);
        intent.putExtra(INTENT_INFO, info);
        intent.putExtra(INTENT_HEAD_IMAGE, headImage);
        intent.putExtra(INTENT_LIMIT_SIMILARITY, limitSimilarity);
        intent.putExtra(INTENT_HEAD_IMAGE_NAME, headImageName);
        intent.putExtra(INTENT_MEG_LIVE_FLAG, megLiveFlag);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_transfer_user_step_four;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter attaches, so any callback the presenter makes on
        // attach finds the bound fields.
        ButterKnife.bind(this);
        mPresenter = new TransferUserStepThreePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back button only finishes this screen, so it returns to the previous step without a
        // presenter call.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText(0, R.string.transfer_user);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; on any other result code the extras are never read
        // and nothing is submitted.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // The returned code is matched against a string resource id, with 0 as the default
            // when the key is missing, so a missing code never counts as a verification success.
            int resCode = extras.getInt("resultCode", 0);
            if (resCode == R.string.verify_success) {
                byte[] images = extras.getByteArray("image");
                String delta = extras.getString("delta");
                // The order fields and the head image come from this screen's launch intent and
                // are sent together with the images and delta that were just returned.
                TransferUserReqEntity info = getIntent().getParcelableExtra(INTENT_INFO);
                byte[] headImage = getIntent().getByteArrayExtra(INTENT_HEAD_IMAGE);
                mPresenter.submitFaceImages(info.getSysOrderId(),
                        info.getPhoneNumber(),
                        info.getPapersCode(),
                        info.getUserName(),
                        headImage,
                        images,
                        delta);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from DeviceManagerActivity refreshes the title with
        // the current connection state.
        if (!DeviceManager.getInstance().isConnected()) {
            mTitleUtil.setRightTextWithIcon(0,
                    getString(R.string.device_not_connected),
                    R.drawable.icon_xh_equipment_01,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(
                                    mAppContext,
                                    DeviceManagerActivity.class));
                        }
                    });
            mTitleUtil.setRightTextColor(android.R.color.white);
        } else {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            // Starts empty so a connected manager that has no device entity still shows a blank
            // label rather than a null one.
            String address = "";
            if (null != deviceEntity) {
                address = deviceEntity.getAddress();
            }
            // Both connection states open the same device screen when tapped and differ only in
            // label, icon and colour.
            mTitleUtil.setRightTextWithIcon(0,
                    address,
                    R.drawable.icon_xh_equipment_02,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(
                                    mAppContext,
                                    DeviceManagerActivity.class));
                        }
                    });
            mTitleUtil.setRightTextColor(R.color.green);
        }
    }

    @OnClick({
            R.id.button_transfer_user_step_third_last_step,
            R.id.button_transfer_user_step_three_detect_again,
            R.id.button_transfer_user_step_three_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_transfer_user_step_third_last_step:
                // The button's text carries the state. Before any face result it keeps its layout
                // text and simply goes back, and once setMegLiveResult has set it to submit, a tap
                // sends the transfer instead.
                if (getString(R.string.submit).equals(mButtonLastStep.getText())) {
                    TransferUserReqEntity info = getIntent().getParcelableExtra(INTENT_INFO);
                    mPresenter.submitTransfer(info);
                } else {
                    finish();
                }
                break;
            case R.id.button_transfer_user_step_three_submit:
            // Both buttons fall through to the same call, so detecting again repeats the first
            // submission with identical intent data.
            case R.id.button_transfer_user_step_three_detect_again: {
                TransferUserReqEntity info = getIntent().getParcelableExtra(INTENT_INFO);
                byte[] headImage = getIntent().getByteArrayExtra(INTENT_HEAD_IMAGE);
                String megLiveFlag = getIntent().getStringExtra(INTENT_MEG_LIVE_FLAG);
                String headImageName = getIntent().getStringExtra(INTENT_HEAD_IMAGE_NAME);
                // The presenter is expected to report back through setMegLiveResult, which
                // switches the layout into its result state.
                mPresenter.submitFaceData(megLiveFlag,
                        info.getSysOrderId(),
                        info.getPhoneNumber(),
                        info.getPapersCode(),
                        info.getUserName(),
                        headImage,
                        headImageName);
            }
        }
    }

    @Override
    public void setMegLiveResult(String similarity) {
        // The label changes to submit whether or not the check passes, so on failure the button
        // shows submit but is disabled.
        mButtonLastStep.setText(R.string.submit);
        String limitSimilarity = getIntent().getStringExtra(INTENT_LIMIT_SIMILARITY);
        // The presenter decides pass or fail from the threshold passed in at launch and the
        // similarity just received, and that outcome alone sets the icon, the notice text and
        // colour, and whether submit is enabled.
        if (mPresenter.checkVerifyCode(limitSimilarity, similarity)) {
            mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng02);
            mTextViewNoticeOne.setText(R.string.aliveness_detect_success);
            mTextViewNoticeOne.setTextColor(ContextCompat.getColor(this, R.color.green));
            mButtonLastStep.setEnabled(true);
        } else {
            mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
            mTextViewNoticeOne.setText(R.string.aliveness_detect_fail);
            mTextViewNoticeOne.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
            mButtonLastStep.setEnabled(false);
        }
        // The raw similarity string is shown as received, in both the pass and the fail case.
        mTextViewAlivenessSimilarity.setText(similarity);

        // These visibility changes swap the layout from its first state (title, start button,
        // second notice) to its result state (result icon, detect-again button, result panel).
        // Calling the method again leaves them the same.
        mImageViewDetectResult.setVisibility(View.VISIBLE);
        mButtonDetectAgain.setVisibility(View.VISIBLE);

        mTextViewTitle.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        mButtonMegLive.setVisibility(View.GONE);
        mTextViewNoticeTwo.setVisibility(View.GONE);

    }

    @Override
    public void showSuccessDialog() {
        // The click listener reads the field, which is assigned before the dialog can be shown or
        // clicked.
        if (null == mDialogTransferUserSuccess) {
            mDialogTransferUserSuccess = DialogUtil.createDoneDialog(getActivity(),
                    R.layout.layout_dialog_alert,
                    getString(R.string.transfer_user_success),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing first and then finishing after starting HomeActivity
                            // leaves no dialog attached to a finished activity and removes this
                            // step from the back stack.
                            mDialogTransferUserSuccess.dismiss();
                            startActivity(new Intent(mAppContext, HomeActivity.class));
                            finish();
                        }
                    });
        }
        mDialogTransferUserSuccess.show();
    }
}
