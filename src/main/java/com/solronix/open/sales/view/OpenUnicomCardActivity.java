/*
 * Runs a nine-step card-opening flow in one screen, swapping a step fragment into a container each
 * time the presenter calls onStep and styling the header, step labels and indicator for that step.
 * The presenter is attached in initCreate and drives the flow through the contract callbacks: step
 * changes, page reloads, payment and result dialogs, activation dialogs and audit failure. Back
 * presses, title buttons and the give-up dialog either refresh the web page and close, or open the
 * home screen. Each resume or device change subscribes to the reader's state to redraw the title's
 * connection button.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.presenter.OpenCardPresenter;
import com.solronix.open.sales.presenter.OpenUnicomCardPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.RxErrorHandleThrowableWrapperSubscriber;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepEightFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepFiveFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepFourFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepNineFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepOneFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepSevenFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepSixFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepThirdFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepTwoFragment;
import com.solronix.open.sales.widget.StepsIndicatorView;

import java.util.Date;

public class OpenUnicomCardActivity extends AbsWebBaseActivity<OpenUnicomCardContract.Presenter>
        implements OpenUnicomCardContract.View{
    /**
     * Fragment table indexed by step number: onStep(step) shows TABS[step], so it must keep nine
     * entries in step order, and each tag is also the fragment manager tag used to find that
     * step's fragment again.
     */
    public static final Tab[] TABS;
    public FragmentManager mFragmentManager;

    @BindView(R.id.linearLayout_open_unicom_card_title)
    public LinearLayout mLinearLayoutTitle;
    @BindView(R.id.textView_open_unicom_card_activity_step_one)
    public TextView mTextViewStepOne;
    @BindView(R.id.textView_open_unicom_card_activity_step_two)
    public TextView mTextViewStepTwo;
    @BindView(R.id.textView_open_unicom_card_activity_step_third)
    public TextView mTextViewStepThird;
    @BindView(R.id.textView_open_unicom_card_activity_step_four)
    public TextView mTextViewStepFour;
    @BindView(R.id.textView_open_unicom_card_activity_step_five)
    public TextView mTextViewStepFive;
    @BindView(R.id.textView_open_unicom_card_activity_order_date)
    public TextView mTextViewOrderDate;
    @BindView(R.id.textView_open_unicom_card_activity_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.frameLayout_open_unicom_card_activity_content_container)
    public FrameLayout mFrameLayoutContentContainer;
    @BindView(R.id.stepsIndicatorView_open_unicom_card_activity_indicator)
    public StepsIndicatorView mStepsIndicatorViewIndicator;
    @BindView(R.id.relative_open_unicom_card_content)
    public RelativeLayout mRelativeLayoutContent;
    /**
     * Created lazily by the first onStep call; the back handler, the connection button and
     * auditFail all read it.
     */
    public TitleUtil mTitleUtil;
    /**
     * Dialogs below are built on first use and kept for reuse, so each is inflated once per
     * activity.
     */
    public Dialog mDialogGiveUp;
    public Dialog mDialogPay;

    public Dialog mDialogUserPay;
    public Dialog mDialogPayResult;
    static {
        TABS = new Tab[] {
                new Tab("open_card_step_one", OpenUnicomCardStepOneFragment.class, 0),
                new Tab("open_card_step_two", OpenUnicomCardStepTwoFragment.class, 0),
                new Tab("open_card_step_third", OpenUnicomCardStepThirdFragment.class, 0),
                new Tab("open_card_step_four", OpenUnicomCardStepFourFragment.class, 0),
                new Tab("open_card_step_five", OpenUnicomCardStepFiveFragment.class, 0),
                new Tab("open_card_step_six", OpenUnicomCardStepSixFragment.class, 0),
                new Tab("open_card_step_seven", OpenUnicomCardStepSevenFragment.class, 0),
                new Tab("open_card_step_eight", OpenUnicomCardStepEightFragment.class, 0),
                new Tab("open_card_step_nine", OpenUnicomCardStepNineFragment.class, 0)
        };
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come first, because the presenter's attach and intent handling can call
        // back into onStep, which touches the bound views.
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // Reuses the instance from OpenUnicomCardPresenter.getInstance when
        // OpenCardPresenter.hasInstance reports one; otherwise a fresh presenter is created.
        mPresenter = OpenCardPresenter.hasInstance()?OpenUnicomCardPresenter.getInstance():new OpenUnicomCardPresenter();
        mPresenter.attachView(this,savedInstanceState);
        // The intent is handled only on a fresh start; after recreation the presenter restores
        // from the saved bundle instead of handling the launch intent again.
        if (!mPresenter.hasSavedState(savedInstanceState)) {
            mPresenter.handleIntent(getIntent());
        }
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        // Falls back to the current time; the business time is read as epoch milliseconds.
        long time = System.currentTimeMillis();
        try {
            // Long.valueOf throws NumberFormatException for null as well as for non-numeric text,
            // so a missing value like "abc" or null leaves time at now rather than crashing.
            time = Long.valueOf(mPresenter.getBusinessTime());
        }catch (NumberFormatException e) {
            // keep the current time when the value is not a number
        }
        Date date = new Date(time);
        mTextViewOrderDate.setText(Constant.Format.dateTimeFormat.format(date));
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_open_unicom_card;
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK is forwarded; any other result, including a
        // cancel, is handled by the base class alone.
        if (requestCode == 769 && resultCode == RESULT_OK) {
            mPresenter.handleFaceResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Step 8 is the finished step, so back there behaves like the home-page title button.
        if (mPresenter.getCurrentStep() != 8) {
            // On the first step nothing has been started, so the screen just closes without
            // refreshing.
            if (mPresenter.getCurrentStep() == 0) {
                finish();
                return;
            }
            // The left title text is the give-up button set by onStep; while it shows, back asks
            // for confirmation first.
            if (mTitleUtil.getLeftText().getVisibility() == View.VISIBLE) {
                showGiveUpDialog();
                return;
            }
            // Reached when auditFail has hidden the left text: refresh the web page and close
            // without asking.
            mPresenter.refreshWebPage();
            finish();
        } else {
            onOpenCardFinished();
        }
    }

    @Override
    public void onDeviceStateChanged() {
        checkBleState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPresenter.handleIntent(intent);
    }

    /**
     * The order argument is stored under the "extra_key_url" key, next to the entity and the
     * caller tag.
     */
    public static Intent createIntent(Context context,String from,String order,WebOpenCardDataEntity entity) {
        Intent intent = new Intent(context,OpenUnicomCardActivity.class);
        intent.putExtra("extra_key_entity",entity);
        intent.putExtra("extra_key_url",order);
        intent.putExtra("extra_from_tag",from);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-subscribing on each resume redraws the connection button after returning from
        // DeviceManagerActivity.
        checkBleState();
    }

    /**
     * Uses mTitleUtil, which onStep creates, to draw the title's right button from each reader
     * state.
     */
    private void checkBleState() {
        mPresenter.subscribeReadingStatus(new RxErrorHandleThrowableWrapperSubscriber<OpenUnicomCardContract.Presenter.ReadingState>(this) {
            @Override
            public void onNext(OpenUnicomCardContract.Presenter.ReadingState readingState) {
                // Only STATE_CONNECTED gets the success icon with no label; every other state
                // shows the fail icon and the no_connect text. Both branches refresh the
                // pay-channel text and open DeviceManagerActivity on click.
                if (readingState == OpenUnicomCardContract.Presenter.ReadingState.STATE_CONNECTED) {
                    mTextViewOrderId.setText(mPresenter.getPayChannel());
                    Button button = (Button) mTitleUtil.getRightText();
                    button.setVisibility(View.VISIBLE);
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_title_conn_success,0,0,0);
                    button.setText("");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                        }
                    });
                } else {
                    mTextViewOrderId.setText(mPresenter.getPayChannel());
                    Button button = (Button) mTitleUtil.getRightText();
                    button.setVisibility(View.VISIBLE);
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_title_conn_fail,0,0,0);
                    button.setText(R.string.no_connect);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                        }
                    });

                }
            }
        });
    }

    /**
     * Loads the path into the step-one fragment, found by its TABS tag, and replaces the centre
     * title.
     */
    @Override
    public void pageReload(String path, String newTitle) {
        ((OpenUnicomCardStepOneFragment)mFragmentManager
                .findFragmentByTag(TABS[0].tag)).loadUrl(path);
        mTitleUtil.setCenterTitle(0,newTitle);
    }

    @Override
    public void showPayResultDialog() {
        // Built once and kept; later calls only show it again.
        if (mDialogPayResult == null) {
            mDialogPayResult = new Dialog(this,R.style.DisableDialogBorder);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_dialog_pay_result,null);
            Button buttonOk = ButterKnife.findById(view,R.id.button_dialog_left);
            Button buttonClose = ButterKnife.findById(view,R.id.button_dialog_right);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button refreshes the web page but does not dismiss the dialog; only
                    // the close button dismisses it.
                    mPresenter.refreshWebPage();
                }
            });
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogPayResult.dismiss();
                }
            });
            mDialogPayResult.setContentView(view);
            // Neither back nor an outside touch closes the dialog, so the user must press one of
            // its buttons.
            mDialogPayResult.setCancelable(false);
            mDialogPayResult.setCanceledOnTouchOutside(false);
        }
        mDialogPayResult.show();

    }

    @Override
    public void dismissPayResultDialog() {
        if (mDialogPayResult != null && mDialogPayResult.isShowing()) {
            mDialogPayResult.dismiss();
        }
    }

    @Override
    public void showUserPayDialog(Bitmap qrcode,String money,String type) {
        // Only the dialog shell is cached; the views below are looked up and rebound on every
        // call, so a second call shows the new code, amount and pay type.
        if (mDialogUserPay == null) {
            mDialogUserPay = new Dialog(this,R.style.DisableDialogBorder);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_dialog_user_pay,null);
            mDialogUserPay.setContentView(view);
            mDialogUserPay.setCancelable(false);
            mDialogUserPay.setCanceledOnTouchOutside(false);
        }
        ImageView imageViewQrcode = ButterKnife.findById(mDialogUserPay,R.id.imageView_dialog_user_pay);
        Button button = ButterKnife.findById(mDialogUserPay,R.id.button_dialog_user_pay);
        TextView textView = ButterKnife.findById(mDialogUserPay,R.id.textView_dialog_user_pay_scan);
        TextView textView2 = ButterKnife.findById(mDialogUserPay,R.id.textView_dialog_pay_money);
        // The amount passes through MathUtil.fenToGroupedYuan and is then placed into the
        // R.string.yuan format.
        textView2.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(money)));

        imageViewQrcode.setImageBitmap(qrcode);
        // A new listener is set on each call, so the button checks the pay type of the latest
        // call; types outside the three listed cases make the click do nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case Constant.PayType.payTypeThree:
                        mPresenter.checkPaymentResult(type);
                        break;
                    case Constant.PayType.payTypeTwo:
                        mPresenter.checkPaymentResult(type);
                        break;
                    case Constant.PayType.payTypeNone:
                        mPresenter.checkPaymentResult(type);
                        break;
                    default:
                        break;
                }
            }
        });
        // Type "6" picks the scan_code_to_pay prompt; any other type, null included, picks
        // scan_code_with_ali.
        textView.setText("6".equals(type)?R.string.scan_code_to_pay:R.string.scan_code_with_ali);
        mDialogUserPay.show();

    }

    @Override
    public void dismissPayDialog() {
        // Guarded so calling it before the dialog exists, or when hidden, is a no-op.
        if (mDialogUserPay != null && mDialogUserPay.isShowing()) {
            mDialogUserPay.dismiss();
        }
    }

    @Override
    public void onOpenCardFinished() {
        // Refreshes the web page before opening the home screen and closing this one.
        mPresenter.refreshWebPage();
        startActivity(new Intent(this,HomeActivity.class));
        finish();
    }

    /**
     * Step must be 0 to 8, since TABS[step] is read before the try block and an index outside that
     * range throws. bOrderStart adds the slide-in animation for forward moves.
     */
    @Override
    public void onStep(int step,boolean bOrderStart) {
        if (mTitleUtil == null) {
            mTitleUtil = new TitleUtil(this);
        }
        // Step 0 hides the order header, content panel and indicator, and its back button closes
        // without a confirmation dialog.
        if (step == 0) {
            mLinearLayoutTitle.setVisibility(View.GONE);
            mRelativeLayoutContent.setVisibility(View.GONE);
            mStepsIndicatorViewIndicator.setVisibility(View.GONE);
            mTitleUtil.setCenterText(0,R.string.select_package)
                    .setLeftText(0,R.string.back,-1,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        } else if (step == 1 || step == 2 || step == 3 || step == 4) {
            mTextViewOrderId.setText(mPresenter.getPayChannel());
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
            mRelativeLayoutContent.setVisibility(View.VISIBLE);
            mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
            mStepsIndicatorViewIndicator.setCurrentStep(1);
            mTitleUtil.setCenterText(0,R.string.open_empty_card)
                    .setLeftText(0,R.string.give_up,-1,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGiveUpDialog();
                        }
                    });
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this,R.color.darkOrange));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackFour));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackFour));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackFour));

        } else if (step == 5) {
            mStepsIndicatorViewIndicator.setCurrentStep(2);
            mTextViewOrderId.setText(mPresenter.getPayChannel());
            mTitleUtil.setCenterText(0,R.string.open_empty_card)
                    .setLeftText(0,R.string.give_up,-1,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGiveUpDialog();
                        }
                    });
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this,R.color.darkOrange));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackFour));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackFour));
        } else if (step == 6) {
            mTextViewOrderId.setText(mPresenter.getPayChannel());
            mStepsIndicatorViewIndicator.setVisibility(View.GONE);
            mLinearLayoutTitle.setVisibility(View.GONE);
            mTitleUtil.setCenterText(0,R.string.open_empty_card)
                    .setLeftText(0,R.string.give_up,R.drawable.selector_bg_title_left_back,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGiveUpDialog();
                        }
                    });
        } else if (step == 7) {
            mTextViewOrderId.setText(mPresenter.getPayChannel());
            mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
            mStepsIndicatorViewIndicator.setCurrentStep(3);
            mTitleUtil.setCenterText(0,R.string.open_empty_card)
                    .setLeftText(0,R.string.give_up,R.drawable.selector_bg_title_left_back,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGiveUpDialog();
                        }
                    });
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this,R.color.darkOrange));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackFour));
        } else if (step == 8) {
            mTextViewOrderId.setText(mPresenter.getPayChannel());
            mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
            mStepsIndicatorViewIndicator.setCurrentStep(4);
            mTitleUtil.setCenterText(0,R.string.give_up)
                    .setLeftText(0,R.string.main_page,R.drawable.selector_bg_title_left_back,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onOpenCardFinished();
                        }
                    })
                    .setRightTextVisibility(View.GONE);
            mTextViewStepOne.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepTwo.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepThird.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepFour.setTextColor(ContextCompat.getColor(this,R.color.textColorBlackPrimary));
            mTextViewStepFive.setTextColor(ContextCompat.getColor(this,R.color.darkOrange));
        }
        // An existing fragment under this step's tag is reused so its state survives; otherwise
        // one is made by reflection.
        Fragment fragment = mFragmentManager.findFragmentByTag(TABS[step].tag);
        try {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (bOrderStart) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            // isAssignableFrom is true when the TABS class is the found fragment's class or a
            // subclass of it.
            if (fragment != null && fragment.getClass().isAssignableFrom(TABS[step].clazz)) {
                AbsBaseFragment baseFragment = (AbsBaseFragment) fragment;
                // Presenter is set each time, so a reused fragment also gets the current instance.
                baseFragment.setPresenter(mPresenter);
                // commitNowAllowingStateLoss runs the swap at once and does not throw if the state
                // is already saved, so onStep may be called after onSaveInstanceState.
                transaction.replace(R.id.frameLayout_open_unicom_card_activity_content_container, baseFragment, TABS[step].tag)
                        .commitNowAllowingStateLoss();

            } else {
                // Needs a public no-argument constructor; a failure here is caught below and the
                // screen stays on the previous fragment.
                AbsBaseFragment baseFragment = (AbsBaseFragment) TABS[step].clazz.newInstance();
                baseFragment.setPresenter(mPresenter);
                transaction.replace(R.id.frameLayout_open_unicom_card_activity_content_container,
                        baseFragment, TABS[step].tag).commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any failure, from reflection or the transaction, is only printed, so the step change
            // is lost silently.
            e.printStackTrace();
        }
    }

    @Override
    public void showActivationDialog(boolean isCacheMsisdn,boolean bCheckResult) {
        // A true check result shows the under-review dialog and returns, so the activation dialog
        // is skipped in that case.
        if (bCheckResult) {

            if (mDialogAccountUnderView == null) {
                mDialogAccountUnderView = DialogUtil.createDoneDialog(this,
                        R.layout.layout_dialog_account_under_review, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismisses first, then refreshes the web page; the screen stays
                                // open.
                                mDialogAccountUnderView.dismiss();
                                mPresenter.refreshWebPage();
                            }
                        });
            }
            // Prevents showing the same dialog twice when the presenter repeats the call.
            if (mDialogAccountUnderView.isShowing()) {
                return;
            }
            else {
                mDialogAccountUnderView.show();
                return;
            }
        }

        if (mDialogActivation == null) {
            // Built with the presenter's tag; its button opens the home screen with argument 0 but
            // does not finish this activity.
            mDialogActivation = DialogUtil.createActivationDialog(this, mPresenter.getTag(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogActivation.dismiss();
                    startActivity(HomeActivity.createIntent(OpenUnicomCardActivity.this,0));
                }
            });
        }
        if (mDialogActivation.isShowing()) {
            return;
        }
        mDialogActivation.show();

    }

    /**
     * Hiding the left text also changes onBackPressed, which then refreshes and closes instead of
     * asking to give up.
     */
    @Override
    public void auditFail() {
        mTitleUtil.setLeftTextVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        // On each focus gain the step-one web page reloads, e.g. after a dialog or another
        // activity closes; a missing fragment is skipped.
        if (focus) {
            OpenUnicomCardStepOneFragment fragment = (OpenUnicomCardStepOneFragment)mFragmentManager
                    .findFragmentByTag(TABS[0].tag);
            if (fragment != null) {
                fragment.reLoadWeb();
            }
        }
    }
    /**
     * Confirming refreshes the web page and closes; the dialog is shown only when it is not
     * already up, so repeat taps do not stack it.
     */
    final void showGiveUpDialog() {
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.refreshWebPage();
                            finish();
                        }
                    });
        }
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }

    }

}
