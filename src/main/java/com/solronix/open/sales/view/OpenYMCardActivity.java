/*
 * Runs a six-step card-opening flow in one screen, showing one step fragment at a time from TABS
 * inside a shared container. A presenter, reused when an instance already exists, is attached in
 * initCreate and drives the flow by calling onStep, which updates the header, step indicator, step
 * labels and title bar, then swaps in that step's fragment. Leaving through the give-up dialog,
 * the finish path or a back press from a later step calls restartLiveness before the screen
 * closes. The Bluetooth device state is checked on every resume and on each change, and a dialog
 * appears when the device disconnects.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.presenter.OpenYMCardPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.OpenYMCardStepFiveFragment;
import com.solronix.open.sales.view.fragment.OpenYMCardStepFourFragment;
import com.solronix.open.sales.view.fragment.OpenYMCardStepOneFragment;
import com.solronix.open.sales.view.fragment.OpenYMCardStepSixFragment;
import com.solronix.open.sales.view.fragment.OpenYMCardStepThreeFragment;
import com.solronix.open.sales.view.fragment.OpenYMCardStepTwoFragment;
import com.solronix.open.sales.widget.StepsIndicatorView;

import java.util.Date;

/**
 * 开卡
 */
public class OpenYMCardActivity extends AbsWebBaseActivity<OpenYMCardContract.Presenter> implements OpenYMCardContract.View {

    /**
     * These bound views are null until ButterKnife.bind runs in initCreate.
     */
    @BindView(R.id.linearLayout_open_ym_card_title)
    public LinearLayout mLinearLayoutTitle;
    @BindView(R.id.textView_open_ym_card_activity_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_open_ym_card_activity_order_date)
    public TextView mTextViewOrderDate;
    @BindView(R.id.relativeLayout_open_ym_card_content)
    public RelativeLayout mRelativeLayoutContent;
    @BindView(R.id.stepsIndicatorView_open_ym_card_activity_indicator)
    public StepsIndicatorView mStepsIndicatorViewIndicator;
    // step one
    @BindView(R.id.textView_open_ym_card_activity_step_one)
    public TextView mTextViewStepOne;
    // step two
    @BindView(R.id.textView_open_ym_card_activity_step_two)
    public TextView mTextViewStepTwo;
    // step third
    @BindView(R.id.textView_open_ym_card_activity_step_three)
    public TextView mTextViewStepThird;
    // step four
    @BindView(R.id.textView_open_ym_card_activity_step_four)
    public TextView mTextViewStepFour;

    /**
     * Created lazily by the first onStep call; pageReload, auditFail and onBackPressed use it
     * without a null check, so they assume onStep has already run.
     */
    public TitleUtil mTitleUtil;
    /**
     * Built once by showGiveUpDialog and reused on later calls.
     */
    public Dialog mDialogGiveUp;

    public FragmentManager mFragmentManager;

    /**
     * The array index is the step number passed to onStep, so valid steps are 0 to 5; each tag is
     * also the fragment-manager tag used to find that step's fragment again.
     */
    public static final Tab[] TABS = new Tab[6];

    static {
        TABS[0] = new Tab("open_ym_card_step_one", OpenYMCardStepOneFragment.class, 0);
        TABS[1] = new Tab("open_ym_card_step_two", OpenYMCardStepTwoFragment.class, 0);
        TABS[2] = new Tab("open_ym_card_step_third", OpenYMCardStepThreeFragment.class, 0);
        TABS[3] = new Tab("open_ym_card_step_four", OpenYMCardStepFourFragment.class, 0);
        TABS[4] = new Tab("open_ym_card_step_five", OpenYMCardStepFiveFragment.class, 0);
        TABS[5] = new Tab("open_ym_card_step_six", OpenYMCardStepSixFragment.class, 0);
    }

    /**
     * Packs the three values under fixed string keys; any reader of this intent must use the same
     * keys.
     */
    public static Intent createIntent(Context context, String fromTag, String url, WebOpenCardDataEntity dataEntity) {
        Intent intent = new Intent(context, OpenYMCardActivity.class);
        intent.putExtra("extra_key_entity", dataEntity);
        intent.putExtra("extra_key_url", url);
        intent.putExtra("extra_from_tag", fromTag);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_open_ym_card;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the views exist before the presenter can call back into this
        // activity.
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // Reusing an existing presenter instance keeps its state across activity recreation
        // instead of starting a fresh flow.
        mPresenter = !OpenYMCardPresenter.hasInstance() ? new OpenYMCardPresenter() : OpenYMCardPresenter.getInstance();
        mPresenter.attachView(this, savedInstanceState);
        // The launch intent is handled only on a fresh start; when saved state is present, the
        // presenter restores from it instead of processing the intent again.
        if (!mPresenter.hasSavedState(savedInstanceState)) {
            mPresenter.handleIntent(getIntent());
        }
    }

    @Override
    public void initTitle() {
        // do nothing
    }

    @Override
    public void initViews() {
        long time;
        // The order time is expected as a millisecond string; null or non-numeric text such as
        // "abc" throws NumberFormatException, and the current time is shown instead.
        try {
            time = Long.valueOf(mPresenter.getOrderTime());
        } catch (NumberFormatException ignore) {
            time = System.currentTimeMillis();
        }
        mTextViewOrderDate.setText(Constant.Format.dateTimeFormat.format(new Date(time)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for this request code are forwarded; cancelled or failed results
        // are ignored.
        if (requestCode == 769 && resultCode == RESULT_OK) {
            mPresenter.handleMegLiveResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Step 5 leaves the same way as its title button. Steps 1 to 4 ask for confirmation while
        // the left title text is visible; once auditFail has hidden it, they reset liveness and
        // close. Step 0 closes directly.
        if (mPresenter.getCurrentStep() == 5) {
            onOpenCardFinished();
            return;
        }
        if (mPresenter.getCurrentStep() != 0) {
            if (mTitleUtil.getLeftText().getVisibility() == View.VISIBLE) {
                showGiveUpDialog();
                return;
            }
            mPresenter.restartLiveness();
        }
        finish();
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

    @Override
    public void onResume() {
        super.onResume();
        checkBleState();
    }

    /**
     * 检查蓝牙连接是否已关闭
     */
    private void checkBleState() {
        // Nothing is done on connect; only a disconnect needs the user's attention.
        mPresenter.checkDeviceState(new DeviceManagerChangedListener(this) {

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {
                // The dialog is shown only when neither dialog is already on screen, so repeated
                // disconnect callbacks do not stack dialogs; both buttons open the device manager
                // screen.
                if ((mAlertDialog == null || !mAlertDialog.isShowing())
                        && (mDialogTwoButton == null || !mDialogTwoButton.isShowing())) {
                    mDialogTwoButton = DialogUtil.createCommonTwoButtonDialog(OpenYMCardActivity.this, getString(R.string.ble_disconnected), R.drawable.icon_alarm, getString(R.string.open_card_close), getString(R.string.connect), R.color.blue, R.color.red,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                                }
                            }, false);
                    mDialogTwoButton.show();
                }
            }
        });
    }

    @Override
    public void onStep(int step, boolean fromRight) {
        // Created here because onStep is the first place the title bar is configured.
        if (mTitleUtil == null) mTitleUtil = new TitleUtil(this);
        switch (step) {
            case 0:
                mRelativeLayoutContent.setVisibility(View.GONE);
                mStepsIndicatorViewIndicator.setVisibility(View.GONE);
                mLinearLayoutTitle.setVisibility(View.GONE);
                mTitleUtil
                        .setCenterText(0, R.string.select_package)
                        .setLeftText(0, R.string.back, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                break;
            // Steps 1 to 3 share indicator position 1; step 4 maps to 2 and step 5 to 3. The
            // current label is dark orange, earlier labels primary black and later ones the
            // lighter grey; for example, step 2 colours label one black, label two orange, and
            // labels three and four grey.
            case 1:
            case 2:
            case 3:
                mTextViewOrderId.setText(mPresenter.getOrderNo());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(1);
                mTitleUtil
                        .setCenterText(0, R.string.card_activation)
                        .setLeftText(0, R.string.give_up, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showGiveUpDialog();
                            }
                        });
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                break;
            // Step 4: labels one and two are black, label three is orange and label four is grey.
            case 4:
                mTextViewOrderId.setText(mPresenter.getOrderNo());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(2);
                mTitleUtil
                        .setCenterText(0, R.string.card_activation)
                        .setLeftText(0, R.string.give_up, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showGiveUpDialog();
                            }
                        });
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackFour));
                break;
            // On the last step the left button completes the flow instead of asking to give up,
            // and the right title text is hidden.
            case 5:
                mTextViewOrderId.setText(mPresenter.getOrderNo());
                mRelativeLayoutContent.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setVisibility(View.VISIBLE);
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
                mStepsIndicatorViewIndicator.setCurrentStep(3);
                mTitleUtil
                        .setCenterText(0, R.string.card_activation)
                        .setLeftText(0, R.string.give_up, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onOpenCardFinished();
                            }
                        })
                        .setRightTextVisibility(View.GONE);
                mTextViewStepOne.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepTwo.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepThird.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackPrimary));
                mTextViewStepFour.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
                break;
            // Steps outside 0 to 5 skip the header update, but TABS[step] below is read outside
            // the try, so callers must pass a step in that range.
            default:
                break;
        }
        // Looks up a fragment left from an earlier display of this step so it can be reused
        // instead of rebuilt.
        Fragment fragment = mFragmentManager.findFragmentByTag(TABS[step].tag);
        try {
            FragmentTransaction srcTransaction = mFragmentManager.beginTransaction();
            // Without this flag the fragment is replaced with no animation.
            if (fromRight) {
                // 右边飞入
                srcTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // The existing instance is reused only when its class passes the check against the
            // step's class; otherwise a new one is built.
            if (fragment != null && fragment.getClass().isAssignableFrom(TABS[step].clazz)) {
                AbsBaseFragment baseFragment = (AbsBaseFragment) fragment;
                baseFragment.setPresenter(mPresenter);
                srcTransaction
                        .replace(R.id.frameLayout_open_ym_card_activity_content_container, baseFragment, TABS[step].tag)
                        .commitNow();
            } else {
                // Reflection needs the step fragment class to have an accessible no-argument
                // constructor.
                AbsBaseFragment baseFragment = (AbsBaseFragment) TABS[step].clazz.newInstance();
                baseFragment.setPresenter(mPresenter);
                // commitNow applies the replace synchronously, so the step's fragment is in place
                // when onStep returns; any failure in building or committing is only printed, and
                // the previous fragment stays.
                srcTransaction
                        .replace(R.id.frameLayout_open_ym_card_activity_content_container, baseFragment, TABS[step].tag)
                        .commitNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pageReload(String url, String text) {
        ((OpenYMCardStepOneFragment) mFragmentManager.findFragmentByTag(TABS[0].tag)).loadUrl(url);
        mTitleUtil.setCenterTitle(0, text);
    }

    @Override
    public void auditFail() {
        // Hiding the left text also changes back handling: onBackPressed then resets liveness and
        // closes instead of showing the give-up dialog.
        mTitleUtil.setLeftTextVisibility(View.GONE);
    }

    @Override
    public void showActivationDialog(boolean isSuccess, boolean onLine) {
        // When onLine is true, the under-review dialog is shown and its button closes this screen;
        // otherwise the activation dialog is shown and its button opens the home screen. Each
        // dialog is built once, and the isShowing check stops a second show while it is visible.
        if (onLine) {
            // 审核中，不能操作
            if (mDialogAccountUnderView == null) {
                mDialogAccountUnderView = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_account_under_review, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogAccountUnderView.dismiss();
                        // 返回上一页
                        finish();
                    }
                });
            }
            if (mDialogAccountUnderView.isShowing()) return;
            mDialogAccountUnderView.show();
        } else {
            // 提示激活
            if (mDialogActivation == null) {
                mDialogActivation = DialogUtil.createActivationDialog(this, mPresenter.getTag(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogActivation.dismiss();
                        startActivity(HomeActivity.createIntent(OpenYMCardActivity.this, 0));
                    }
                });
            }
            if (mDialogActivation.isShowing()) return;
            mDialogActivation.show();
        }
    }

    @Override
    public void onOpenCardFinished() {
        // Liveness is reset before leaving; the home screen is then started and this activity
        // finished.
        mPresenter.restartLiveness();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * 显示放弃开卡的提示语
     */
    final void showGiveUpDialog() {
        // The click handler given to the dialog dismisses it, resets liveness and closes the
        // screen, matching the paths taken when giving up the flow.
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回
                    mDialogGiveUp.dismiss();
                    mPresenter.restartLiveness();
                    finish();
                }
            });
        }
        if (mDialogGiveUp.isShowing()) return;
        mDialogGiveUp.show();
    }
}
