/*
 * Runs a nine-step card opening flow as the view of OpenCardPresenter, swapping one fragment per
 * step into a single container. initCreate binds the views and attaches a reused or new presenter.
 * onStep, given a step index from 0 to 8, sets the header colours, step indicator, title bar and
 * fragment for that step. Back handling, the give-up and pay dialogs, and the location and device
 * checks all go through the presenter or the lazily built TitleUtil, which exists only after the
 * first onStep call.
 */
package com.solronix.open.sales.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.presenter.OpenCardPresenter;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.OpenCardStepEightFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepFiveFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepFourFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepNineFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepOneFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepSevenFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepSixFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepThreeFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepTwoFragment;
import com.solronix.open.sales.widget.StepsIndicatorView;

import java.util.Date;

import rx.Subscriber;

/**
 * Description: 开卡界面视图
 *
 */

public class OpenCardActivity extends AbsWebBaseActivity<OpenCardContract.Presenter> implements OpenCardContract.View {

    /**
     * The array index is the step number passed to onStep. Each entry gives the fragment class to
     * create and the tag used to find an existing instance, so adding a step means adding a Tab
     * here and a header branch in onStep.
     */
    public static final Tab[] TABS = new Tab[9];

    static {
        TABS[0] = new Tab("open_card_step_one", OpenCardStepOneFragment.class, 0);
        TABS[1] = new Tab("open_card_step_two", OpenCardStepTwoFragment.class, 0);
        TABS[2] = new Tab("open_card_step_third", OpenCardStepThreeFragment.class, 0);
        TABS[3] = new Tab("open_card_step_four", OpenCardStepFourFragment.class, 0);
        TABS[4] = new Tab("open_card_step_five", OpenCardStepFiveFragment.class, 0);
        TABS[5] = new Tab("open_card_step_six", OpenCardStepSixFragment.class, 0);
        TABS[6] = new Tab("open_card_step_seven", OpenCardStepSevenFragment.class, 0);
        TABS[7] = new Tab("open_card_step_eight", OpenCardStepEightFragment.class, 0);
        TABS[8] = new Tab("open_card_step_nine", OpenCardStepNineFragment.class, 0);
    }

    @BindView(R.id.frameLayout_open_card_activity_content_container)
    public FrameLayout mFrameLayoutContentContainer;

    @BindView(R.id.linearLayout_open_card_title)
    public LinearLayout mLinearLayoutTitle;
    @BindView(R.id.textView_open_card_activity_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_open_card_activity_order_date)
    public TextView mTextViewOrderDate;
    @BindView(R.id.stepsIndicatorView_open_card_activity_indicator)
    public StepsIndicatorView mStepsIndicatorViewIndicator;
    @BindView(R.id.textView_open_card_activity_step_one)
    public TextView mTextViewStepOne;
    @BindView(R.id.textView_open_card_activity_step_two)
    public TextView mTextViewStepTwo;
    @BindView(R.id.textView_open_card_activity_step_third)
    public TextView mTextViewStepThird;
    @BindView(R.id.textView_open_card_activity_step_four)
    public TextView mTextViewStepFour;
    @BindView(R.id.textView_open_card_activity_step_five)
    public TextView mTextViewStepFive;

    @BindView(R.id.relativeLayout_open_card_content)
    public RelativeLayout mRelativeLayoutContent;

    /**
     * This is set in initCreate and used for every fragment lookup and transaction, so onStep and
     * the other lookups need initCreate to have run first.
     */
    public FragmentManager mFragmentManager;
    /**
     * showGiveUpDialog builds this on first use and reuses it afterwards.
     */
    public Dialog mDialogGiveUp;
    /**
     * showUserPayDialog builds this on first use; later calls refill the same dialog's views
     * instead of building a new dialog.
     */
    public Dialog mDialogUserPay;
    /**
     * onStep creates this lazily, but onBackPressed, pageReload and auditFail use it directly, so
     * they expect onStep to have run at least once.
     */
    public TitleUtil mTitleUtil;

    @Override
    public int initContentResId() {
        return R.layout.activity_open_card;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding has to happen before any @BindView field is read; onStep and initViews both
        // write to these fields.
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // When hasInstance is true, this takes the presenter OpenCardPresenter already holds. That
        // is why the exit paths call resetState before finishing.
        mPresenter = !OpenCardPresenter.hasInstance() ? new OpenCardPresenter() : OpenCardPresenter.getInstance();
        mPresenter.attachView(this, savedInstanceState);
        // The launching Intent is handled only when hasSavedState is false, so a restored activity
        // is not sent back through handleIntent.
        if(!mPresenter.hasSavedState(savedInstanceState))
            mPresenter.handleIntent(getIntent());
    }
    @Override
    public void initTitle() {}
    @Override
    public void initViews() {
        long nowTime;
        try {
            // The order date is read as epoch milliseconds. A non-numeric or null value makes
            // Long.valueOf throw NumberFormatException, and the current time is shown instead.
            nowTime = Long.valueOf(mPresenter.getOrderDate());
        } catch (NumberFormatException e) {
            nowTime = System.currentTimeMillis();
        }
        Date date = new Date(nowTime);
        mTextViewOrderDate.setText(Constant.Format.dateTimeFormat.format(date));
    }

    /**
     * 是否需要输入法适配
     *
     * @return true - 适配
     */
    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 769 together with RESULT_OK reaches the presenter; a cancelled or any
        // other result is handled by the superclass alone.
        if(requestCode == 769 && resultCode == RESULT_OK){
            mPresenter.handleMegLiveResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Step 8 is the last tab, so back there behaves like the main-page text and returns to
        // HomeActivity.
        if(mPresenter.getCurrentStep() == 8) {
            onOpenCardFinished();
        }else {
            // On step 0, back finishes without resetState or a dialog. On steps 1 to 7, it shows
            // the give-up dialog and stays when the left title text qualifies. Otherwise, for
            // example after auditFail has hidden that text, it resets and finishes.
            if(mPresenter.getCurrentStep() != 0) {
                //标题左侧为放弃按钮时，先弹出放弃确认框
                boolean shouldShowGiveUpDialog;
                // From API 16 the visibility of the left title text decides. Below that,
                // the text is compared with the give_up string.
                if(Build.VERSION.SDK_INT >= 16){
                    shouldShowGiveUpDialog = mTitleUtil.getLeftText().getVisibility() == View.VISIBLE;
                }else {
                    shouldShowGiveUpDialog = TextUtils.equals(mTitleUtil.getLeftText().getText(), getString(R.string.give_up));
                }
                if(shouldShowGiveUpDialog) {
                    showGiveUpDialog();
                    return;
                }
                mPresenter.resetState();
            }
            finish();
        }
    }


    @Override
    public void onDeviceStateChanged() {
        checkBleState();
    }

    private void checkBleState() {
        // Each call hands the presenter a new OpenCardActivity$9 bound to this activity;
        // onDeviceStateChanged and onResume are its two callers here.
        mPresenter.checkDeviceState(new OpenCardActivity$9(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike initCreate, there is no saved-state check here: every new Intent delivered to the
        // running activity goes to handleIntent.
        mPresenter.handleIntent(intent);
    }

    @Override
    public void onOpenCardFinished() {
        // Resetting before leaving matters because initCreate can pick the same presenter instance
        // up again on the next launch.
        mPresenter.resetState();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkBleState();
    }

    /**
     * 根据步骤切换页面
     *
     * @param step 步骤
     * @param isForward 是否向前
     */
    @Override
    public void onStep(int step, boolean isForward) {
        // The first onStep call creates the title helper, which is then kept for the life of the
        // activity.
        if(mTitleUtil == null){
            mTitleUtil = new TitleUtil(this);
        }
        // Step 0 hides the content header, indicator and title row, and offers a back text that
        // closes the activity through OpenCardActivity$1.
        if(step == 0) {
            mRelativeLayoutContent.setVisibility(View.GONE);
            mStepsIndicatorViewIndicator.setVisibility(View.GONE);
            mLinearLayoutTitle.setVisibility(View.GONE);
            mTitleUtil.setCenterText(0, R.string.select_package).setLeftText(0, R.string.back, -1, new OpenCardActivity$1(this));
        }else if(step == 1 || step == 2 || step == 3 || step == 4) {
            mTextViewOrderId.setText(mPresenter.getOrderIdValue());
            mRelativeLayoutContent.setVisibility(View.VISIBLE);
            mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
            mStepsIndicatorViewIndicator.setCurrentStep(1);
            mTitleUtil.setCenterText(0, R.string.open_empty_card).setLeftText(0, R.string.give_up, -1, new OpenCardActivity$2(this));
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
        }else if(step == 5 || step == 6) {
            mTextViewOrderId.setText(mPresenter.getOrderIdValue());
            mStepsIndicatorViewIndicator.setCurrentStep(2);
            mTitleUtil.setCenterText(0, R.string.open_empty_card).setLeftText(0, R.string.give_up, -1, new OpenCardActivity$3(this));
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
        }else if(step == 7) {
            mTextViewOrderId.setText(mPresenter.getOrderIdValue());
            mStepsIndicatorViewIndicator.setCurrentStep(3);
            mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
            mTitleUtil.setCenterText(0, R.string.open_empty_card)
                    .setLeftText(0, R.string.give_up, R.drawable.selector_bg_title_left_back, new OpenCardActivity$4(this));
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
        }else if(step == 8) {
            mTextViewOrderId.setText(mPresenter.getOrderIdValue());
            mStepsIndicatorViewIndicator.setCurrentStep(4);
            mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
            mTitleUtil.setCenterText(0, R.string.open_empty_card)
                    .setLeftText(0, R.string.main_page, R.drawable.selector_bg_title_left_back, new OpenCardActivity$5(this))
                    .setRightTextVisibility(View.GONE);
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
        }
        // This lookup sits outside the try, so a step outside 0 to 8 matches no header branch and
        // then throws ArrayIndexOutOfBoundsException to the caller.
        Fragment fragment = mFragmentManager.findFragmentByTag(TABS[step].tag);
        try{
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Only forward moves animate; backward moves replace the fragment without a custom
            // animation.
            if(isForward)
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // An existing fragment with this tag is reused; otherwise one is created reflectively
            // from the Tab class. Either way it gets the presenter before it is committed under
            // the same tag.
            if(fragment != null){
                AbsBaseFragment baseFragment = (AbsBaseFragment) fragment;
                baseFragment.setPresenter(mPresenter);
                transaction.replace(R.id.frameLayout_open_card_activity_content_container, baseFragment, TABS[step].tag);
            }else {
                AbsBaseFragment baseFragment = (AbsBaseFragment) TABS[step].clazz.newInstance();
                baseFragment.setPresenter(mPresenter);
                transaction.replace(R.id.frameLayout_open_card_activity_content_container, baseFragment, TABS[step].tag);
            }
            // commitNowAllowingStateLoss runs the transaction at once and does not throw after
            // state has been saved, so the new fragment is in place when onStep returns.
            transaction.commitNowAllowingStateLoss();
        }catch (Exception ex){
            // An instantiation failure or a class that is not an AbsBaseFragment lands here; the
            // error is printed and the previous fragment stays.
            ex.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus while the step one fragment exists, location
        // permission is requested again.
        if(hasFocus){
            final OpenCardStepOneFragment stepOneFragment =
                    (OpenCardStepOneFragment) mFragmentManager.findFragmentByTag(TABS[0].tag);
            if(stepOneFragment != null) {
                requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean succeeded) {
                                // Only a granted result does anything: location restarts, and the
                                // step one page reloads 1000 ms later through mHandlerMainThread.
                                // A denial or an error is ignored.
                                if(succeeded) {
                                    BDLocationUtil.getInstance().restartLocation();
                                    mHandlerMainThread.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            stepOneFragment.reloadWeb();
                                        }
                                    }, 1000);
                                }
                            }
                        });
            }
        }
    }


    final void showGiveUpDialog(){
        // The dialog is built once, with OpenCardActivity$8 as its listener. The isShowing check
        // stops the give-up texts and the back press, which all call this method, from calling
        // show on an open dialog.
        if(mDialogGiveUp == null){
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this,
                    R.layout.layout_dialog_give_up_open_card,
                    new OpenCardActivity$8(this));
        }
        if(!mDialogGiveUp.isShowing()){
            mDialogGiveUp.show();
        }
    }

    @Override
    public void pageReload(String url, String cartSuffix) {
        // This assumes the step one fragment is attached and onStep has created mTitleUtil; if
        // either is missing, it throws NullPointerException.
        OpenCardStepOneFragment stepOneFragment =
                (OpenCardStepOneFragment) mFragmentManager.findFragmentByTag(TABS[0].tag);
        stepOneFragment.loadUrl(url);
        mTitleUtil.setCenterTitle(0, cartSuffix);
    }

    /**
     * 审核失败时回调
     * 用户不能再返回
     */
    @Override
    public void auditFail() {
        // Hiding the left text also changes back handling: on API 16 and up, onBackPressed sees
        // the text as invisible, so it resets the presenter and finishes instead of asking.
        mTitleUtil.setLeftTextVisibility(View.GONE);
    }

    @Override
    public void showActivationDialog(final boolean hasAccessFinePermission, final boolean isAccountUnderReview) {
        // This only posts. The dialog is chosen when OpenCardActivity$10 runs from the handler's
        // queue, using both flags as copied at this call.
        mHandlerMainThread.post(new OpenCardActivity$10(this, hasAccessFinePermission, isAccountUnderReview));
    }


    @Override
    public void showUserPayDialog(Bitmap qrBitmap, String money, final String payMethodCode) {
        // The dialog is built once and made non-cancelable, so the back key and outside taps
        // cannot close it; dismissPayDialog is the shown way out.
        if(mDialogUserPay == null) {
            mDialogUserPay = new Dialog(this, R.style.DisableDialogBorder);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_user_pay,null);
            mDialogUserPay.setContentView(contentView);
            mDialogUserPay.setCancelable(false);
            mDialogUserPay.setCanceledOnTouchOutside(false);
        }
        // The views are looked up on every call, so one dialog instance can show a new amount,
        // code and method each time.
        ImageView imageViewQRCode = ButterKnife.findById(mDialogUserPay, R.id.imageView_dialog_user_pay);
        Button buttonPay = ButterKnife.findById(mDialogUserPay, R.id.button_dialog_user_pay);
        TextView textViewScan = ButterKnife.findById(mDialogUserPay, R.id.textView_dialog_user_pay_scan);
        TextView textViewMoney = ButterKnife.findById(mDialogUserPay, R.id.textView_dialog_pay_money);

        // The amount goes through MathUtil.fenToGroupedYuan and is then placed into the
        // R.string.yuan format.
        textViewMoney.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(money)));

        imageViewQRCode.setImageBitmap(qrBitmap);
        // A new OpenCardActivity$7 replaces the old listener on each call and carries this call's
        // payMethodCode.
        buttonPay.setOnClickListener(new OpenCardActivity$7(this, payMethodCode));

        // Only the string "6" selects the scan-to-pay text; any other code, including null, gets
        // the other scan text.
        textViewScan.setText("6".equals(payMethodCode) ? R.string.scan_code_to_pay : R.string.scan_code_with_ali);

        mDialogUserPay.show();
    }

    @Override
    public void dismissPayDialog() {
        // This does nothing if the dialog was never built or is already closed.
        if(mDialogUserPay != null && mDialogUserPay.isShowing()) {
            mDialogUserPay.dismiss();
        }
    }

    @Override
    public void showPayDialog(String s) {}

    @Override
    public void showPayResultDialog() {}

    @Override
    public void dismissPayResultDialog() {}

    public static Intent createIntent(Context context, String tag, String url, WebOpenCardDataEntity entity) {
        // Puts the entity, url and tag under three fixed keys, so any reader of this Intent must
        // use the same key strings.
        Intent intent = new Intent(context, OpenCardActivity.class);
        intent.putExtra("extra_key_entity", entity);
        intent.putExtra("extra_key_url", url);
        intent.putExtra("extra_from_tag", tag);
        return intent;
    }
}
