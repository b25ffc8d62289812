package com.solronix.open.sales.view;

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
import com.solronix.open.sales.contract.CompleteInfoMegLiveContract;
import com.solronix.open.sales.presenter.CompleteInfoMegLivePresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 商户进件人脸识别：the liveness check of the merchant that follows the login check and the
 * complete-info step. The presenter runs the face verification; a score above the pass value
 * submits the result and goes home, a lower one is shown here with a retry.
 */
public class CompleteInfoMegLiveActivity
        extends AbsBaseActivity<CompleteInfoMegLiveContract.Presenter>
        implements CompleteInfoMegLiveContract.View {

    @BindView(R.id.button_complete_info_meg_live_last_step)
    public Button mButtonLastStep;
    @BindView(R.id.button_complete_info_meg_live_submit)
    public Button mButtonMegLive;

    @BindView(R.id.textView_complete_info_meg_live_title)
    public TextView mTextViewTitle;
    @BindView(R.id.linearLayout_complete_info_meg_live)
    public LinearLayout mLinearLayout;
    @BindView(R.id.imageView_complete_info_meg_live_detect_result)
    public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_complete_info_meg_live_notice_one)
    public TextView mTextViewNoticeOne;
    @BindView(R.id.textView_complete_info_meg_live_aliveness_similarity)
    public TextView mTextViewAlivenessSimilarity;
    @BindView(R.id.textView_complete_info_meg_live_notice_two)
    public TextView mTextViewNoticeTwo;

    /**
     * Pass value of the similarity score, handed to the presenter through getPassValue.
     */
    public static final String INTENT_LIMIT_SIMILARITY = "intent_extra_limit_similarity";
    public static final String INTENT_ID_NAME = "intent_extra_id_name";
    public static final String INTENT_ID_NUMBER = "intent_extra_id_number";
    /**
     * Token of the face verification: the head portrait from the login check, or the verify token
     * of the complete-info step.
     */
    public static final String INTENT_TOKEN = "intent_extra_token";
    public static final String INTENT_IS_SOURCE = "intent_extra_is_source";
    /**
     * true: back and the last-step button return to the screen below. false (both callers, which
     * finish themselves before this screen opens): they go back to the login screen.
     */
    public static final String INTENT_BACK_TO_PREVIOUS = "intent_extra_back_to_previous";

    public static Intent createIntent(Context context,
                                      String limitSimilarity,
                                      String idName,
                                      String idNumber,
                                      String token,
                                      String isSource,
                                      boolean backToPrevious) {
        Intent intent = new Intent(context, CompleteInfoMegLiveActivity.class);
        intent.putExtra(INTENT_LIMIT_SIMILARITY, limitSimilarity);
        intent.putExtra(INTENT_ID_NAME, idName);
        intent.putExtra(INTENT_ID_NUMBER, idNumber);
        intent.putExtra(INTENT_TOKEN, token);
        intent.putExtra(INTENT_IS_SOURCE, isSource);
        intent.putExtra(INTENT_BACK_TO_PREVIOUS, backToPrevious);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_complete_info_meg_live;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new CompleteInfoMegLivePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setCenterText(0, R.string.merchant_info_complete);
    }

    @Override
    public void initViews() {
        // Before the first check only the instructions show; setMegLiveResult reveals the result.
        mImageViewDetectResult.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mTextViewNoticeTwo.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPassValue() {
        return getIntent().getStringExtra(INTENT_LIMIT_SIMILARITY);
    }

    @Override
    public void setMegLiveResult(String status) {
        // Called only when the score stays at or below the pass value: the failure state with the
        // score, and the submit button relabelled for another try on the same click path.
        mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
        mTextViewNoticeOne.setText(R.string.aliveness_detect_fail);
        mTextViewNoticeOne.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewAlivenessSimilarity.setText(status);
        mImageViewDetectResult.setVisibility(View.VISIBLE);
        mTextViewTitle.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        mTextViewNoticeTwo.setVisibility(View.GONE);
        mButtonMegLive.setText(R.string.retry_meg_live);
    }

    @Override
    public void goHomeView() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @OnClick({R.id.button_complete_info_meg_live_last_step, R.id.button_complete_info_meg_live_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_complete_info_meg_live_last_step:
                onBackPressed();
                break;
            case R.id.button_complete_info_meg_live_submit:
                // Every press rereads the launch extras, so a retry sends the same identity.
                mPresenter.startMegLive(getIntent().getStringExtra(INTENT_ID_NAME),
                        getIntent().getStringExtra(INTENT_ID_NUMBER),
                        getIntent().getStringExtra(INTENT_TOKEN));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra(INTENT_BACK_TO_PREVIOUS, false)) {
            // The gate's screens below have finished, so leaving the check means logging in again,
            // as back does on the complete-info step.
            startView(new Intent(mAppContext, LoginActivity.class));
        }
        finish();
    }
}
