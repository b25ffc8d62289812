/*
 * Shows the last replace-SIM-card step: the applicant's phone, name and ID number, an animated
 * audit status, and the order id and time once they are known. It is launched through one of two
 * start overloads, and initViews tells them apart by whether INTENT_INFO is present. It then
 * either submits audit info for a recovered order or uploads the data through the presenter.
 * setUploadDataResult and setAuditResult, from the contract, switch the status to auditing, upload
 * failure or rejection, and the bottom button's text then decides whether a tap retries or goes
 * home. The back key and the title's give-up text both open one lazily built dialog.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ReplaceCardStepFourContract;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.presenter.ReplaceCardStepFourPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 更换SIM卡第四步
 * <p>
 * 审核信息确认及上传界面：分为两种情况；1.来自异常订单；2.提交资料时上传，上传失败可重试上传
 */
public class ReplaceCardStepFourActivity extends AbsBaseActivity<ReplaceCardStepFourContract.Presenter> implements ReplaceCardStepFourContract.View {

    /**
     * 前个页面传递过来的实体
     */
    public static final String INTENT_INFO = "extra_intent_info";
    /**
     * 当前用户是否需要审核
     */
    public static final String INTENT_IS_NEED_ACCEPT = "extra_intent_is_need_accept";
    /**
     * 异常订单
     */
    public static final String INTENT_RECOVER_INFO = "extra_intent_recover_info";

    /**
     * 放弃更换弹窗
     */
    public Dialog mDialogGiveUp;
    /**
     * 标题工具
     */
    public TitleUtil mTitleUtil;
    /**
     * 审核信息
     */
    @BindView(R.id.textView_replace_card_step_four_audit_status)
    public TextView mTextViewAuditStatus;
    /**
     * 审核结果说明
     */
    @BindView(R.id.textView_replace_card_step_four_mark)
    public TextView mTextViewMark;
    /**
     * 手机号
     */
    @BindView(R.id.textView_replace_card_step_four_phone)
    public TextView mTextViewPhone;
    /**
     * 姓名
     */
    @BindView(R.id.textView_replace_card_step_four_name)
    public TextView mTextViewName;
    /**
     * 身份证号
     */
    @BindView(R.id.textView_replace_card_step_four_id_number)
    public TextView mTextViewNum;
    /**
     * 订单id
     */
    @BindView(R.id.textView_replace_card_step_four_order_id)
    public TextView mTextViewOrderId;
    /**
     * 提交时间
     */
    @BindView(R.id.textView_replace_card_step_four_create_time)
    public TextView mTextViewTime;
    /**
     * 按钮
     */
    @BindView(R.id.button_replace_card_step_four_create_order)
    public Button mButton;
    /**
     * 订单相关信息布局
     */
    @BindView(R.id.relative_replace_card_step_four)
    public RelativeLayout mLayoutOrderInfo;
    /**
     * 审核进行中动画
     */
    public AnimationDrawable mAnimationDrawable;

    /**
     * 显示放弃更换弹窗
     */
    final void showGiveUpDialog() {
        // The dialog is built once, on first use, and reused afterwards.
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card, new ReplaceCardStepFourActivity$4(this));
        }
        // Stops a second back press from showing the dialog again while it is already open.
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }
    }

    /**
     * 跳转本页面方式一 提交资料时跳转
     */
    public static void start(Context activity, String needAccept, ReplaceCardUploadDataReqEntity info) {
        Intent intent = new Intent(activity, ReplaceCardStepFourActivity.class);
        intent.putExtra(INTENT_IS_NEED_ACCEPT, needAccept);
        intent.putExtra(INTENT_INFO, info);
        activity.startActivity(intent);
    }

    /**
     * 跳转本页面方式二 异常订单恢复
     */
    public static void start(Context activity, ReplaceCardOrderRecoverRespEntity info){
        Intent intent = new Intent(activity, ReplaceCardStepFourActivity.class);
        // Only INTENT_RECOVER_INFO is set, so INTENT_INFO reads back as null in initViews and the
        // recovery branch runs.
        intent.putExtra(INTENT_RECOVER_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_four;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The presenter is created here, so initViews, checkBleState and onClick, which all use
        // mPresenter, need initCreate to have run first.
        mPresenter = new ReplaceCardStepFourPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.give_up, -1, new ReplaceCardStepFourActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {
        // Index 1 of getCompoundDrawables is the top drawable; the cast requires the layout to
        // give the status text an AnimationDrawable there.
        mAnimationDrawable = (AnimationDrawable)mTextViewAuditStatus.getCompoundDrawables()[1];
        mAnimationDrawable.start();
        ReplaceCardUploadDataReqEntity uploadDataReqEntity = getIntent().getParcelableExtra(INTENT_INFO);
        // A null INTENT_INFO means the recovery launch, which must carry INTENT_RECOVER_INFO for
        // the getters below to have an object.
        if (uploadDataReqEntity == null){
            // 异常订单恢复
            ReplaceCardOrderRecoverRespEntity recoverRespEntity = getIntent().getParcelableExtra(INTENT_RECOVER_INFO);
            mTextViewPhone.setText(recoverRespEntity.getPhoneNumber());
            mTextViewName.setText(recoverRespEntity.getUserName());
            mTextViewNum.setText(recoverRespEntity.getPapersCode());

            // A recovered order already has an id, so the order block is filled at once through
            // the same method used after an upload.
            setUploadDataResult(recoverRespEntity.getSysOrderId(),recoverRespEntity.getCreateTime());
            mPresenter.submitAuditInfo(recoverRespEntity.getSysOrderId(),recoverRespEntity.getPhoneNumber(),recoverRespEntity
                    .getCreateTime(),recoverRespEntity.getIsShowAccept(),recoverRespEntity.getUserName(),recoverRespEntity.getPapersCode());

        }else {
            // 首次提交
            String needAccept = getIntent().getStringExtra(INTENT_IS_NEED_ACCEPT);
            mTextViewPhone.setText(uploadDataReqEntity.getPhone());
            mTextViewName.setText(uploadDataReqEntity.getUserName());
            mTextViewNum.setText(uploadDataReqEntity.getPapersCode());
            mPresenter.uploadData(uploadDataReqEntity,needAccept);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; leaving goes
        // through the give-up dialog.
        showGiveUpDialog();
    }

    @OnClick(R.id.button_replace_card_step_four_create_order)
    public void onClick(View v) {
        // The button serves as both close and retry. setAuditResult sets its text to the close
        // string, while the failure path of setUploadDataResult only shows it. So after a
        // rejection a tap opens HomeActivity and finishes, and after a failed upload it retries.
        if (getString(R.string.close).equals(mButton.getText().toString())){
            startActivity(new Intent(this,HomeActivity.class));
            finish();
            return;
        }
        //点击生成订单，则重新上传申请
        mTextViewAuditStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.animat_audit, 0, 0);
        mTextViewAuditStatus.setText(R.string.uploading_material);
        mTextViewAuditStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
        // The resource call above gives the TextView a new drawable, so the field is refreshed;
        // otherwise the later stop calls would act on the old, detached animation.
        mAnimationDrawable = (AnimationDrawable)mTextViewAuditStatus.getCompoundDrawables()[1];
        mAnimationDrawable.start();
        // Hidden during the upload so this button cannot send the request twice.
        mButton.setVisibility(View.GONE);
        ReplaceCardUploadDataReqEntity entity =
                getIntent().getParcelableExtra(ReplaceCardStepFourActivity.INTENT_INFO);
        String needAccept = getIntent().getStringExtra(ReplaceCardStepFourActivity.INTENT_IS_NEED_ACCEPT);
        mPresenter.uploadData(entity,needAccept);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rechecked on every start, so the title shows the current connection after returning from
        // DeviceManagerActivity.
        checkBleState();
    }

    @Override
    public void checkBleState() {
        // When connected, the title shows the presenter's phone number in green; otherwise it
        // shows the not-connected string in white. Both listeners open DeviceManagerActivity.
        // mTitleUtil must already exist from initTitle.
        if (mPresenter.isDeviceConnected()){
            mTitleUtil.setRightTextWithIcon(0,
                    mPresenter.getPhoneNum(),
                    R.drawable.icon_xh_equipment_02, new ReplaceCardStepFourActivity$2(this)).setRightTextColor(R.color.green);
        }else {
            mTitleUtil.setRightTextWithIcon(0,
                    getString(R.string.device_not_connected),
                    R.drawable.icon_xh_equipment_01, new ReplaceCardStepFourActivity$3(this)).setRightTextColor(android.R.color.white);
        }
    }

    @Override
    public void setAuditResult(String sysOrderId, String mark) {
        mAnimationDrawable.stop();
        mTextViewAuditStatus.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_alarm),null,null);
        mTextViewAuditStatus.setText("审核未通过");
        mTextViewAuditStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        mark = "失败原因："+mark;
        mTextViewMark.setText(mark);
        // With the give-up text hidden and the button set to close, a rejected order is left
        // through onClick's home branch or the back key's dialog.
        mTitleUtil.setLeftTextVisibility(View.GONE);
        mButton.setText(R.string.close);
        mButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUploadDataResult(String sysOrderId, String createTime) {
        // A null order id signals failure: the animation stops and the button appears with its
        // text unchanged, so onClick takes the retry path. A non-null id shows the order block
        // while the animation keeps running.
        if (sysOrderId != null){
            mTextViewOrderId.setText(sysOrderId);
            mTextViewTime.setText(createTime);
            mLayoutOrderInfo.setVisibility(View.VISIBLE);
            mTextViewAuditStatus.setText(R.string.replace_auditing);
        }else{
            mAnimationDrawable.stop();
            mTextViewAuditStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alarm, 0, 0);
            mTextViewAuditStatus.setText(R.string.upload_data_fail);
            mTextViewAuditStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mButton.setVisibility(View.VISIBLE);
        }
    }
}
