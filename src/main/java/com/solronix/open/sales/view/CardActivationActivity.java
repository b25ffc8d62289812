/*
 * Runs a multi-step card activation flow in one screen, where the presenter decides the current
 * step and calls onStep, which updates the header, the step indicator and the five step labels and
 * then swaps in the fragment for that step from TABS. Each fragment gets the activity's presenter,
 * so the presenter owns the flow state and the activity only renders it. Back presses, the title's
 * left button and the give-up dialog all end the flow through startPayFlow plus finish, or through
 * onOpenCardFinished, depending on the step. Bluetooth status is watched on resume and on device
 * changes, and the payment and activation dialogs are created on first use and cached in fields.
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.pay.PaySDKCallback;
import com.solronix.open.sales.presenter.CardActivationPresenter;
import com.solronix.open.sales.utils.BleExceptionDialogUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PrintLifecycleSubscriber;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.CardActivationStepEightFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepFiveFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepFourFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepOneFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepSevenFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepSixFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepThreeFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepTwoFragment;
import com.solronix.open.sales.widget.StepsIndicatorView;

import java.util.Date;

public class CardActivationActivity extends AbsWebBaseActivity<CardActivationContract.Presenter> implements CardActivationContract.View {

    /**
     * The array index is the step number given to onStep: the tag names the fragment for lookup
     * and replacement, and the class is what gets instantiated when no matching fragment exists.
     * Steps must therefore be in the range 0 to 7.
     */
    public static final Tab[] TABS = new Tab[]{
            new Tab("card_activation_step_one", CardActivationStepOneFragment.class, 0),
            new Tab("card_activation_step_two", CardActivationStepTwoFragment.class, 0),
            new Tab("card_activation_step_third", CardActivationStepThreeFragment.class, 0),
            new Tab("card_activation_step_four", CardActivationStepFourFragment.class, 0),
            new Tab("card_activation_step_five", CardActivationStepFiveFragment.class, 0),
            new Tab("card_activation_step_six", CardActivationStepSixFragment.class, 0),
            new Tab("card_activation_step_seven", CardActivationStepSevenFragment.class, 0),
            new Tab("card_activation_step_eight", CardActivationStepEightFragment.class, 0)
    };
    @BindView(R.id.stepsIndicatorView_card_activation_activity_indicator)
    public StepsIndicatorView mStepsIndicatorViewIndicator;
    @BindView(R.id.linearLayout_card_activation_title)
    public LinearLayout mLinearLayoutTitle;
    @BindView(R.id.textView_card_activation_activity_step_one)
    public TextView mTextViewStepOne;
    @BindView(R.id.textView_card_activation_activity_step_two)
    public TextView mTextViewStepTwo;
    @BindView(R.id.textView_card_activation_activity_step_third)
    public TextView mTextViewStepThird;
    @BindView(R.id.textView_card_activation_activity_step_four)
    public TextView mTextViewStepFour;
    @BindView(R.id.textView_card_activation_activity_step_five)
    public TextView mTextViewStepFive;
    @BindView(R.id.relativeLayout_card_activation_content)
    public RelativeLayout mRelativeLayoutContent;
    @BindView(R.id.textView_card_activation_activity_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_card_activation_activity_order_date)
    public TextView mTextViewOrderDate;

    /**
     * Set once in initCreate and used by onStep and pageReload to find and swap step fragments.
     */
    public FragmentManager mFragmentManager;
    /**
     * Created lazily by the first onStep call, so onBackPressed, auditFail and pageReload depend
     * on onStep having run at least once.
     */
    public TitleUtil mTitleUtil;
    /**
     * Each dialog field is built on first use and reused afterward, so later calls only show or
     * refresh it.
     */
    public Dialog mDialogGiveUp;
    public Dialog mDialogUserPay;
    public Dialog mDialogBleExceptionPrompt;

    /**
     * Packs the entity, URL and source tag as extras on the intent that initCreate later hands to
     * the presenter's handleResult.
     */
    public static Intent createIntent(Context context, String tag, String custUrl, WebOpenCardDataEntity webOpenCardDataEntity) {
        Intent intent = new Intent(context, CardActivationActivity.class);
        intent.putExtra("extra_key_entity", webOpenCardDataEntity);
        intent.putExtra("extra_key_url", custUrl);
        intent.putExtra("extra_from_tag", tag);
        return intent;
    }

    /**
     * Watches the Bluetooth device state and offers to open the device manager when it is not ready.
     */
    private void checkBleState() {
        // Each call adds a new subscription through the presenter. A NORMAL status does nothing
        // here, so a prompt already on screen is left as it is.
        mPresenter.subscribePayStatus(new PrintLifecycleSubscriber<PaySDKCallback.PAY_BLE_STATUS>() {
            @Override
            public void onNext(PaySDKCallback.PAY_BLE_STATUS payStatus) {
                if (payStatus != PaySDKCallback.PAY_BLE_STATUS.NORMAL) {
                    // The existing dialog is passed in and the returned one stored, so the helper
                    // can reuse a single prompt across status updates; both buttons open the
                    // device manager.
                    mDialogBleExceptionPrompt = BleExceptionDialogUtil.dealBleException(mDialogBleExceptionPrompt, payStatus, CardActivationActivity.this
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                                }
                            });
                }
            }
        });
    }

    @Override
    public void dismissPayDialog() {
        // Does nothing when the pay dialog was never created or is already hidden.
        if (mDialogUserPay != null && mDialogUserPay.isShowing()) {
            mDialogUserPay.dismiss();
        }
    }

    @Override
    public void dismissPayResultDialog() {

    }

    @Override
    public int initContentResId() {
        return R.layout.activity_card_activation;
    }

    @Override
    public void initTitle() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // Reuses the presenter instance when one already exists, so flow state held by it can
        // survive this activity being recreated.
        mPresenter = CardActivationPresenter.hasInstance() ? CardActivationPresenter.getInstance() : new CardActivationPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // The launch intent is processed only on a fresh start; after a restore the presenter's
        // saved state is used instead, so the flow does not restart at its first step.
        if (!mPresenter.hasSavedState(savedInstanceState))
            mPresenter.handleResult(getIntent());
    }

    @Override
    public void initViews() {
        long orderId;
        // The order id text is read as a millisecond timestamp to build the shown date. A
        // non-numeric or null value throws NumberFormatException from Long.valueOf, and the
        // current time is shown instead.
        try {
            orderId = Long.valueOf(mPresenter.getOrderIdText());
        } catch (NumberFormatException e) {
            orderId = System.currentTimeMillis();
        }
        Date date = new Date(orderId);
        mTextViewOrderDate.setText(Constant.Format.dateTimeFormat.format(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 769 that return RESULT_OK are forwarded to the presenter;
        // cancelled or other results are ignored.
        if (requestCode == 769 && resultCode == RESULT_OK) {
            mPresenter.handleIntent(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Step 0 leaves at once, and step 7 behaves like the title's main page button. Any middle
        // step asks for confirmation while the left title text is visible. When auditFail has
        // hidden it, back starts the pay flow and closes with no dialog.
        switch (mPresenter.getCurrentStep()) {
            case 0:
                finish();
                break;
            case 7:
                onOpenCardFinished();
                break;
            default:
                if (mTitleUtil.getLeftText().getVisibility() == View.VISIBLE) {
                    showGiveUpDialog();
                    return;
                }
                mPresenter.startPayFlow();
                finish();
                break;
        }
    }

    @Override
    public void onDeviceStateChanged() {
        checkBleState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a relaunch of this already running activity feed its new intent into the flow, just
        // as initCreate does for the first intent.
        mPresenter.handleResult(intent);
    }

    @Override
    public void onOpenCardFinished() {
        // The pay flow is started before this screen closes, and HomeActivity is opened in its
        // place.
        mPresenter.startPayFlow();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks Bluetooth each time the screen returns to the foreground, for example after
        // coming back from the device manager.
        checkBleState();
    }

    @Override
    public void onStep(int step, boolean isRollback) {
        // The title helper is created here rather than in initCreate, so it exists once the first
        // step has been rendered.
        if (mTitleUtil == null)
            mTitleUtil = new TitleUtil(this);
        // Steps map onto the indicator as follows: 0 hides the whole header, 1 to 4 show indicator
        // step 1, 5 shows 2, 6 shows 3 and 7 shows 4. The label of the indicator step plus one is
        // orange, earlier labels are primary black and later ones use the lighter colour. For
        // example, step 5 gives labels one and two black, three orange, and four and five light.
        switch (step) {
            case 0:
                mRelativeLayoutContent.setVisibility(View.GONE);
                mStepsIndicatorViewIndicator.setVisibility(View.GONE);
                mLinearLayoutTitle.setVisibility(View.GONE);
                // On the package selection step the left button only finishes the activity, with
                // no give-up prompt.
                mTitleUtil.setCenterText(0, R.string.select_package).setLeftText(0, R.string.back, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                mTextViewOrderId.setText(mPresenter.getKeyText());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(1);
                mTitleUtil.setCenterText(0, R.string.card_activation).setLeftText(0, R.string.give_up, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGiveUpDialog();
                    }
                });
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                break;
            case 5:
                mTextViewOrderId.setText(mPresenter.getKeyText());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(2);
                mTitleUtil.setCenterText(0, R.string.card_activation).setLeftText(0, R.string.give_up, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGiveUpDialog();
                    }
                });
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                break;
            case 6:
                mTextViewOrderId.setText(mPresenter.getKeyText());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(3);
                // Unlike steps 1 to 5, which pass -1, this step passes a back arrow drawable for
                // the left button.
                mTitleUtil.setCenterText(0, R.string.card_activation).setLeftText(0, R.string.give_up, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGiveUpDialog();
                    }
                });
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                break;
            case 7:
                mTextViewOrderId.setText(mPresenter.getKeyText());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(4);
                // On the last step the left button reads main page and completes the flow through
                // onOpenCardFinished instead of the give-up dialog, and the right title text is
                // hidden.
                mTitleUtil.setCenterText(0, R.string.card_activation)
                        .setLeftText(0, R.string.main_page, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onOpenCardFinished();
                            }
                        }).setRightTextVisibility(View.GONE);
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepFive.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                break;
            default:
                break;
        }
        // A step outside 0 to 7 fails here with an array index error, before the try block that
        // guards the transaction.
        Fragment fragment = mFragmentManager.findFragmentByTag(TABS[step].tag);
        try {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            // Custom slide animations are set only when isRollback is true; otherwise the replace
            // has no custom animation.
            if (isRollback)
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            if (fragment != null) {
                // isAssignableFrom is true when the tab's class equals or extends the found
                // fragment's class, and then the existing instance is reused with the current
                // presenter. For example, a found CardActivationStepTwoFragment under step two's
                // tag passes, while a fragment of an unrelated class under that tag is dropped for
                // a new one.
                if (fragment.getClass().isAssignableFrom(TABS[step].clazz)) {
                    @SuppressWarnings("unchecked")
                    AbsBaseFragment<CardActivationContract.Presenter> newFragment = (AbsBaseFragment<CardActivationContract.Presenter>) fragment;
                    newFragment.setPresenter(mPresenter);
                    ft.replace(R.id.frameLayout_card_activation_activity_content_container
                            , newFragment, TABS[step].tag);
                } else {
                    @SuppressWarnings("unchecked")
                    AbsBaseFragment<CardActivationContract.Presenter> newFragment = (AbsBaseFragment<CardActivationContract.Presenter>) TABS[step].clazz.newInstance();
                    newFragment.setPresenter(mPresenter);
                    ft.replace(R.id.frameLayout_card_activation_activity_content_container
                            , newFragment, TABS[step].tag);
                }
            } else {
                @SuppressWarnings("unchecked")
                AbsBaseFragment<CardActivationContract.Presenter> newFragment = (AbsBaseFragment<CardActivationContract.Presenter>) TABS[step].clazz.newInstance();
                newFragment.setPresenter(mPresenter);
                ft.replace(R.id.frameLayout_card_activation_activity_content_container
                        , newFragment, TABS[step].tag);
            }
            // Runs the replace at once, so findFragmentByTag sees the new fragment right away, and
            // avoids an exception if the activity state was already saved.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void auditFail() {

        // Hiding the left text also changes onBackPressed, which checks this visibility to decide
        // whether to show the give-up dialog.
        mTitleUtil.setLeftTextVisibility(View.GONE);
    }

    final void showGiveUpDialog() {
        // Built once with a single confirm action, which starts the pay flow and closes the
        // activity; the isShowing check below keeps repeated calls from stacking the dialog.
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog
                    (this, R.layout.layout_dialog_give_up_open_card, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.startPayFlow();
                            finish();
                        }
                    });
        }
        if (!mDialogGiveUp.isShowing())
            mDialogGiveUp.show();
    }

    @Override
    public void pageReload(String custUrl, String custTitle) {
        // Assumes the step one fragment is attached under its tag, since the result is used
        // without a null check; it then loads the new URL and sets the custom title.
        CardActivationStepOneFragment fragment = (CardActivationStepOneFragment) mFragmentManager.findFragmentByTag(TABS[0].tag);
        fragment.loadUrl(custUrl);
        mTitleUtil.setCenterTitle(0, custTitle);
    }

    @Override
    public void showActivationDialog(boolean showTitle, boolean isAuthenticated) {
        // Authenticated accounts get the under-review dialog, whose confirm closes this screen.
        // Others get the activation dialog built with the presenter's tag, whose confirm dismisses
        // it and opens HomeActivity with 0.
        if (isAuthenticated) {
            if (mDialogAccountUnderView == null) {
                mDialogAccountUnderView = DialogUtil.createDoneDialog(CardActivationActivity.this, R.layout.layout_dialog_account_under_review
                        , null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
            // Both branches return early when their dialog is already visible, so repeated calls
            // show it only once.
            if (mDialogAccountUnderView.isShowing())
                return;
            mDialogAccountUnderView.show();
        } else {
            if (mDialogActivation == null) {
                mDialogActivation = DialogUtil.createActivationDialog(this, mPresenter.getTag(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogActivation.dismiss();
                        startActivity(HomeActivity.createIntent(CardActivationActivity.this, 0));
                    }
                });
            }
            if (mDialogActivation.isShowing())
                return;
            mDialogActivation.show();
        }
    }

    @Override
    public void showPayDialog(String message) {

    }

    @Override
    public void showPayResultDialog() {

    }

    @Override
    public void showUserPayDialog(Bitmap bitmap, String amount, final String payType) {
        // The dialog shell is built once with no way to cancel it by back or outside touch, so the
        // user can leave it only through its button or dismissPayDialog.
        if (mDialogUserPay == null) {
            mDialogUserPay = new Dialog(this, R.style.DisableDialogBorder);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_user_pay, null);
            mDialogUserPay.setContentView(view);
            mDialogUserPay.setCancelable(false);
            mDialogUserPay.setCanceledOnTouchOutside(false);
        }
        // Child views are looked up again on every call, so the amount, QR image, button action
        // and hint are refreshed with the latest arguments each time the cached dialog is shown.
        ImageView imageviewDialogUserPay = ButterKnife.findById(mDialogUserPay, R.id.imageView_dialog_user_pay);
        Button buttonDialogUserPay = ButterKnife.findById(mDialogUserPay, R.id.button_dialog_user_pay);
        TextView textViewDialogUserPay = ButterKnife.findById(mDialogUserPay, R.id.textView_dialog_user_pay_scan);
        TextView textViewDialogMoney = ButterKnife.findById(mDialogUserPay, R.id.textView_dialog_pay_money);
        // The amount string is converted by MathUtil.fenToGroupedYuan and placed into the yuan
        // format string.
        textViewDialogMoney.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(amount)));
        imageviewDialogUserPay.setImageBitmap(bitmap);
        // The listener is replaced on each call, so it always captures the latest payType. It
        // closes the dialog before passing that type to the presenter as the bank name.
        buttonDialogUserPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPayDialog();
                mPresenter.setBankName(payType);
            }
        });
        // A payType of exactly "6" selects the generic scan-to-pay hint; any other value, null
        // included, selects the other scan hint.
        textViewDialogUserPay.setText("6".equals(payType) ? R.string.scan_code_to_pay : R.string.scan_code_with_ali);
        mDialogUserPay.show();
    }
}
