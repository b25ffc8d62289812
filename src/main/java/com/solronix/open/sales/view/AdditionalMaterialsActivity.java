/*
 * Multi-step screen that walks through five fragment steps and shows device and error dialogs. The
 * presenter owns the current step; onStep records the step, updates the title bar, and swaps in
 * the fragment for that step. It reuses a fragment found by tag when the classes match, otherwise
 * creates one, and hands the presenter to it in both cases. Title and dialog buttons use the
 * numbered click listeners, which call back into onBackPressed, finish, startActivity or the
 * dialog fields. onResume and onDeviceStateChanged refresh the device status shown on the right,
 * except on the last step.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.presenter.AdditionalMaterialsPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepFiveFragment;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepFourFragment;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepOneFragment;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepThreeFragment;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepTwoFragment;

public class AdditionalMaterialsActivity extends AbsBaseActivity<AdditionalMaterialsContract.Presenter> implements AdditionalMaterialsContract.View{
    /**
     * Set in initCreate; onStep uses it to find and replace fragments, so it must be set before
     * any step change.
     */
    public FragmentManager mFragmentManager;

    /**
     * Indexed by step number from 0 to 4. The tag names the fragment in the manager, and the class
     * is instantiated when no matching fragment exists. A step outside that range throws when
     * reading the tag, before the try block.
     */
    public static final Tab[] TABS = new Tab[] {
            new Tab("additional_step_one", AdditionalMaterialsStepOneFragment.class, 0),
            new Tab("additional_step_two", AdditionalMaterialsStepTwoFragment.class, 0),
            new Tab("additional_step_third", AdditionalMaterialsStepThreeFragment.class, 0),
            new Tab("additional_step_four", AdditionalMaterialsStepFourFragment.class, 0),
            new Tab("additional_step_five", AdditionalMaterialsStepFiveFragment.class, 0)
    };

    /**
     * Created on the first onStep call. onDeviceStateChanged reads it without a null check.
     */
    public TitleUtil mTitleUtil;

    @Override
    public void initTitle() {
        //empty
    }

    @Override
    public void initViews() {
        //empty
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_additional_materials;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // The presenter field and the fragment manager are both set before the presenter is
        // attached, since step changes need both.
        mPresenter = new AdditionalMaterialsPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void onStep(int currentStep, boolean goOrBack) {
        if (mTitleUtil == null) {
            mTitleUtil = new TitleUtil(this);
        }
        // The step is recorded first, so onDeviceStateChanged below reads the new step.
        mPresenter.setStep(currentStep);
        // Steps 0 to 3 show Back, which goes through onBackPressed, and the device status. Step 4
        // shows Close, which calls finish and hides the right text.
        if (currentStep != 4) {
            mTitleUtil.setCenterText(0, R.string.additional_materials)
                    .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new AdditionalMaterialsActivity$1(this));
            onDeviceStateChanged();
        }
        else {
            mTitleUtil.setCenterText(0, R.string.additional_materials)
                    .setLeftText(0, R.string.close, R.drawable.selector_bg_title_left_back, new AdditionalMaterialsActivity$2(this)).setRightTextVisibility(View.GONE);
        }

        Fragment fragment = mFragmentManager.findFragmentByTag(TABS[currentStep].tag);
        FragmentTransaction transaction;
        try {
            transaction = mFragmentManager.beginTransaction();
            if (goOrBack) {//去下一步或返回上一步时，添加动画
                transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
            }
            // A fragment already under this tag is reused only when the step's class is the same
            // as, or a subclass of, its class. It gets the presenter again, because a reused
            // instance may hold an older one.
            if (fragment != null && fragment.getClass().isAssignableFrom(TABS[currentStep].clazz)) {
                ((AbsBaseFragment)fragment).setPresenter(mPresenter);
                transaction.replace(R.id.frameLayout_additional_materials_container, (AbsBaseFragment) fragment, TABS[currentStep].tag);

            }
            else {
                // Needs a public no-argument constructor; if creation fails, the exception is
                // printed and the container keeps its current fragment.
                AbsBaseFragment absBaseFragment = (AbsBaseFragment) TABS[currentStep].clazz.newInstance();
                absBaseFragment.setPresenter(mPresenter);
                transaction.replace(R.id.frameLayout_additional_materials_container, absBaseFragment, TABS[currentStep].tag);
            }
            // Allowing state loss lets the switch happen after the activity state is saved, but
            // then it may not survive a restore.
            transaction.commitAllowingStateLoss();//异常状态提交
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // On steps 1 and 2, back only asks the presenter to clear data and the screen stays open.
        // On every other step the default back behaviour closes it.
        if (mPresenter.getCurrentStep() == 1 || mPresenter.getCurrentStep() == 2) {
            mPresenter.clearData();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the device status each time the screen comes back to the front.
        onDeviceStateChanged();
    }

    @Override
    public void onDeviceStateChanged() {
        // Nothing is updated on step 4, where the right text is hidden.
        if (mPresenter.getCurrentStep() != 4) {
            if (mPresenter.isDeviceReady()) {//更新设备状态
                // When ready, the text shows the presenter's current page in green. Both states
                // open the device manager on tap.
                mTitleUtil.setRightTextWithIcon(0, mPresenter.getCurrentPage(), R.drawable.icon_xh_equipment_02, new AdditionalMaterialsActivity$3(this));
                mTitleUtil.setRightTextColor(R.color.green);
            }
            else {
                mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new AdditionalMaterialsActivity$4(this));
                mTitleUtil.setRightTextColor(android.R.color.white);
            }
        }
    }

    /**
     * 启动当前界面
     * @param context 上下文
     * @param phone 手机
     *
     * */
    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context, AdditionalMaterialsActivity.class);
        // The phone value is stored under the key extra_phone, and a null value is stored as is.
        intent.putExtra("extra_phone",phone);
        return intent;
    }

    /**
     * Built once and reused; later calls rebind its two buttons to new listeners.
     */
    public Dialog mDialogTwoButton;
    public Dialog mDialogReadIdentityFail;

    @Override
    public void dismissDeviceIsDisConnectedDialog() {
        if (mDialogTwoButton != null && mDialogTwoButton.isShowing()) {
            mDialogTwoButton.dismiss();
        }
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        dismissProgressDialog();
        // The first call builds the dialog with listeners $5 and $6; later calls only rebind $7
        // and $8 onto the same dialog.
        if (mDialogTwoButton == null) {
            mDialogTwoButton = DialogUtil.createDeviceNotConnectedDialog(this, new AdditionalMaterialsActivity$5(this),
                    new AdditionalMaterialsActivity$6(this)
            );
        }
        else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogTwoButton, new AdditionalMaterialsActivity$7(this),
                    new AdditionalMaterialsActivity$8(this)
            );
        }
        // Show is skipped when the dialog is already open, so repeated disconnect events do not
        // stack it.
        if (!mDialogTwoButton.isShowing()) {
            mDialogTwoButton.show();
        }
    }

    @Override
    public void showReadIdentityFailDialog() {
        dismissProgressDialog();
        if (mDialogReadIdentityFail == null) {
            // Created lazily on the first failure, then kept for later calls.
            mDialogReadIdentityFail = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert,
                    getString(R.string.read_card_fail_dialog), new AdditionalMaterialsActivity$9(this));
        }
        // Show is called on every failure, with no check for whether the dialog is already
        // visible.
        mDialogReadIdentityFail.show();
    }
}
