/*
 * Liveness-check step of the card replacement flow. start packs the head image, similarity limit,
 * acceptance flag, request entity, live-check flag and image name into the launch Intent; the
 * activity keeps no other state and rereads these extras whenever it needs them. The submit button
 * passes them to the presenter through submitReplaceCardImages. A successful detection result in
 * onActivityResult adds the returned image and delta and sends everything through
 * submitReplaceCardData. setMegLiveResult switches the layout to its failure display.
 */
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
import com.solronix.open.sales.contract.ReplaceCardMegLiveContract;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.presenter.ReplaceCardMegLivePresenter;
import com.solronix.open.sales.utils.TitleUtil;

/*换卡人脸识别*/
public class ReplaceCardMegLiveActivity
        extends AbsBaseActivity<ReplaceCardMegLiveContract.Presenter>
        implements ReplaceCardMegLiveContract.View {

    @BindView(R.id.button_replace_card_meg_live_last_step)
    public Button mButtonLastStep;
    @BindView(R.id.button_replace_card_meg_live_submit)
    public Button mButtonMegLive;

    @BindView(R.id.textView_replace_card_meg_live_title)
    public TextView mTextViewTitle;
    @BindView(R.id.linearLayout_replace_card_meg_live)
    public LinearLayout mLinearLayout;
    @BindView(R.id.imageView_replace_card_meg_live_detect_result)
    public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_replace_card_meg_live_notice_one)
    public TextView mTextViewNoticeOne;
    @BindView(R.id.textView_replace_card_meg_live_aliveness_similarity)
    public TextView mTextViewAlivenessSimilarity;
    @BindView(R.id.textView_replace_card_meg_live_notice_two)
    public TextView mTextViewNoticeTwo;

    /**
     * Extra keys written by start and read back by getPassValue, onActivityResult and
     * onViewClicked, so each key must match on both sides.
     */
    public static final String INTENT_LIMIT_SIMILARITY = "intent_extra_limit_similarity";
    public static final String INTENT_IS_NEED_ACCEPT = "intent_extra_is_need_accept";
    public static final String INTENT_HEAD_IMAGE = "intent_extra_head_image";
    public static final String INTENT_INFO = "intent_extra_info";
    public static final String INTENT_LIVE_CHECK = "intent_extra_live_check";
    public static final String INTENT_HEAD_IMAGE_NAME = "intent_extra_head_image_name";

    /**
     * The entity is stored as a Parcelable extra and the head image as a byte array, so both
     * travel inside the Intent and count toward the platform's transaction size limit.
     */
    public static void start(Context context,
                             byte[] headImage,
                             String limitSimilarity,
                             String isNeedAccept,
                             ReplaceCardUploadDataReqEntity dataReqEntity,
                             String isMegLiveDetect,
                             String headImageName) {
        Intent intent = new Intent(context, ReplaceCardMegLiveActivity.class);
        intent.putExtra(INTENT_LIMIT_SIMILARITY, limitSimilarity);
        intent.putExtra(INTENT_IS_NEED_ACCEPT, isNeedAccept);
        intent.putExtra(INTENT_INFO, dataReqEntity);
        intent.putExtra(INTENT_HEAD_IMAGE, headImage);
        intent.putExtra(INTENT_LIVE_CHECK, isMegLiveDetect);
        intent.putExtra(INTENT_HEAD_IMAGE_NAME, headImageName);
        context.startActivity(intent);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_meg_live;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new ReplaceCardMegLivePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new ReplaceCardMegLiveActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {

    }

    @Override
    public String getPassValue() {
        // Similarity limit string from the launch Intent, or null if the activity was started
        // without that extra.
        return getIntent().getStringExtra(INTENT_LIMIT_SIMILARITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose "resultCode" extra equals the verify_success string resource id
        // is submitted. Any other value, including a missing one read as 0, is ignored here.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle.getInt("resultCode", 0) == R.string.verify_success) {
                byte[] image = bundle.getByteArray("image");
                String delta = bundle.getString("delta");
                // The original launch inputs are combined with the returned image and delta, so
                // the presenter gets the whole replacement request in one call.
                byte[] headImage = getIntent().getByteArrayExtra(INTENT_HEAD_IMAGE);
                String isNeedAccept = getIntent().getStringExtra(INTENT_IS_NEED_ACCEPT);
                ReplaceCardUploadDataReqEntity reqEntity = getIntent().getParcelableExtra(INTENT_INFO);
                mPresenter.submitReplaceCardData(isNeedAccept,
                        reqEntity,
                        headImage,
                        image,
                        delta);
            }
        }
    }

    @Override
    public void setMegLiveResult(String result) {
        // Switches the page to a failure display: a result icon, a red failure notice, the given
        // similarity text, the result block shown, the title and second notice hidden, and a retry
        // label on the main button. Nothing in this class restores the initial layout.
        mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
        mTextViewNoticeOne.setText(R.string.aliveness_detect_fail);
        mTextViewNoticeOne.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewAlivenessSimilarity.setText(result);
        mImageViewDetectResult.setVisibility(View.VISIBLE);
        mTextViewTitle.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        mTextViewNoticeTwo.setVisibility(View.GONE);
        mButtonMegLive.setText(R.string.retry_meg_live);
    }

    @OnClick({R.id.button_replace_card_meg_live_last_step, R.id.button_replace_card_meg_live_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_replace_card_meg_live_last_step:
                // The last-step button just finishes this activity without sending anything.
                finish();
                break;
            case R.id.button_replace_card_meg_live_submit:
                // Each tap rereads every extra from the launch Intent, so a retry after
                // setMegLiveResult sends the same inputs again.
                byte[] headImage = getIntent().getByteArrayExtra(INTENT_HEAD_IMAGE);
                String isNeedAccept = getIntent().getStringExtra(INTENT_IS_NEED_ACCEPT);
                ReplaceCardUploadDataReqEntity reqEntity = getIntent().getParcelableExtra(INTENT_INFO);
                String isMegLiveDetect = getIntent().getStringExtra(INTENT_LIVE_CHECK);
                String headImageName = getIntent().getStringExtra(INTENT_HEAD_IMAGE_NAME);
                mPresenter.submitReplaceCardImages(isNeedAccept,
                        headImage,
                        reqEntity,
                        isMegLiveDetect,
                        headImageName);
                break;
        }
    }
}
