/*
 * Runs the final open-card step: it submits the collected application through the shared
 * presenter, then shows upload and audit progress as the presenter's messages arrive. initData
 * gives the presenter a SafeLifeCycleHandler. It then either starts order-status polling (business
 * type "1003") or starts the upload with an animated waiting state. Messages reach the private UI
 * methods through handleMessage, so each state change runs on the handler's thread. The single
 * button either retries a failed upload or, once its text is the close string, resets presenter
 * state and leaves.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.utils.DialogUtil;

import java.lang.ref.WeakReference;

/**
 * 开户--第五步:提交审核--是否通过
 */

public class OpenCardStepFiveFragment extends AbsBaseFragment<OpenCardContract.Presenter>{
    @BindView(R.id.textView_open_card_step_five_mark)
    public TextView mTextViewMark;
    @BindView(R.id.textView_open_card_step_five_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_open_card_step_five_number_level)
    public TextView mTextViewLevel;
    @BindView(R.id.textView_open_card_step_five_local)
    public TextView mTextViewLocal;
    @BindView(R.id.imageView_open_card_step_five_state)
    public ImageView mImageViewState;
    @BindView(R.id.textView_open_card_step_five_audit_success)
    public TextView mTextViewSuccess;
    @BindView(R.id.textView_open_card_step_five_waiting)
    public TextView mTextViewWaiting;
    @BindView(R.id.textView_open_card_step_five_result)
    public TextView mTextViewResult;
    @BindView(R.id.textView_open_card_step_five_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_open_card_step_five_id_number)
    public TextView mTextViewIdNumber;
    @BindView(R.id.textView_open_card_step_five_package)
    public TextView mTextViewPackage;
    @BindView(R.id.button_open_card_step_five_create_order)
    public Button mButton;
    public Unbinder mUnBinder;
    /**
     * Replaced each time the state image gets the animat_audit background; later stop() calls act
     * on whichever drawable was stored last.
     */
    public AnimationDrawable mAnimationDrawable;
    /**
     * Created lazily by openSearchFail and kept, so repeated failures reuse one dialog;
     * onDestroyView dismisses and nulls it so it does not outlive the view.
     */
    public Dialog mOpenSearchFailDialog;
    /**
     * Kept only so onDestroyView can detach it; the presenter is given the same instance.
     */
    private SafeLifeCycleHandler mHandler;
    @Override
    public void bindViews(View container) {
        mUnBinder=ButterKnife.bind(this,container);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_five;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter must be ready before the handler is registered and before the state
        // queries below.
        preparePresenter();
        SafeLifeCycleHandler handler = new SafeLifeCycleHandler(this);
        mHandler = handler;
        mPresenter.setHandler(handler);
        String busiType = mPresenter.getServiceState();
        // For business type "1003" the upload is skipped and only order status is polled with
        // argument "1"; initData then leaves the waiting views as they are.
        if (TextUtils.equals(busiType, "1003")) {
            mPresenter.pollOrderStatus("1");
            return;
        }
        //自动提交开户申请资料
        mImageViewState.setBackgroundResource(R.drawable.animat_audit);
        mTextViewWaiting.setText(R.string.uploading_material);
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
        // The background must be read back after setBackgroundResource so the new drawable is the
        // one started; the cast requires animat_audit to be an animation drawable.
        mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
        mAnimationDrawable.start();
        // Hidden during upload; onUploadDataFail or showAuditFailDialog makes it visible again.
        mButton.setVisibility(View.GONE);
        mPresenter.uploadData();
    }

    @Override
    public void initViews() {
        mTextViewPhone.setText(mPresenter.getPhoneNumberValue());
        mTextViewLevel.setText(mPresenter.getNumberLevelText());
        mTextViewLocal.setText(mPresenter.getPhoneGeo());
        // Starts the animation that the state image carries at this point; the cast fails if that
        // background is not an AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
        mAnimationDrawable.start();
        mTextViewName.setText(mPresenter.getIdentityName());
        mTextViewIdNumber.setText(mPresenter.getIdentityNumber());
        mTextViewPackage.setText(mPresenter.getPackageTitle());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the weak reference first makes any message still being delivered return early;
        // removing queued messages then keeps pending updates from reaching released views.
        if (mHandler != null) {
            mHandler.clearFragment();
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mOpenSearchFailDialog != null) {
            mOpenSearchFailDialog.dismiss();
            mOpenSearchFailDialog = null;
        }
        // Unbinding comes after the handler is detached, so queued messages cannot reach the
        // released views.
        mUnBinder.unbind();
    }

    /**
     * Routes presenter messages to this fragment through a weak reference, so a queued message
     * does not keep a destroyed fragment alive; after clearFragment every message is dropped.
     */
    public static class SafeLifeCycleHandler extends Handler{
        public WeakReference<OpenCardStepFiveFragment> fragmentRef;
        public SafeLifeCycleHandler(OpenCardStepFiveFragment fragment){
            fragmentRef=new WeakReference<>(fragment);
        }
        public void clearFragment(){
            fragmentRef.clear();
        }
        @Override
        public void handleMessage(Message msg) {
            OpenCardStepFiveFragment fragment = fragmentRef.get();
            if (fragment == null)return;
            // Each code maps to one UI method; unlisted codes fall to default and are ignored.
            switch(msg.what){
                case 548:
                    fragment.onDataUploaded();
                    break;
                case 579:
                    fragment.onUploadDataFail();
                    break;
                case 576:
                    // obj must be a String for the cast, though afterAudit does not use its value.
                    fragment.afterAudit((String)msg.obj);
                    break;
                case 534:
                    fragment.setAuditMark((String)msg.obj);
                    break;
                case 530:
                    // Code 530 requires an OrderSearchRespEntity in obj; its reason and remark
                    // feed the failure text.
                    OrderSearchRespEntity searchResult = (OrderSearchRespEntity) msg.obj;
                    fragment.showAuditFailDialog(searchResult.getReason(),searchResult.getRemark());
                    break;
                case 529:
                    fragment.onAuditSuccess();
                    break;
                case 549:
                    fragment.openSearchSuccess();
                    break;
                case 550:
                    fragment.openSearchFail();
                    break;
                default:
                    break;
            }
        }
    }
    private void onDataUploaded() {
        mTextViewWaiting.setText(R.string.order_is_auditing);
    }
    /**
     * Stops the waiting animation, shows the alarm image and red text, and reveals the button;
     * unless showAuditFailDialog has set it to the close string, a tap retries the upload.
     */
    private void onUploadDataFail(){
        mAnimationDrawable.stop();
        mImageViewState.setBackgroundResource(R.drawable.ic_alarm);
        mTextViewWaiting.setText(R.string.upload_data_fail);
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        mButton.setVisibility(View.VISIBLE);
    }
    /**
     * Marks the audit as finished: hides the mark, image, waiting and result views, shows the
     * success text and enables the button; auditTime is not used.
     */
    private void afterAudit(String auditTime){
        mTextViewMark.setVisibility(View.GONE);
        mTextViewSuccess.setText(R.string.after_audit);
        mImageViewState.setVisibility(View.GONE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewResult.setVisibility(View.GONE);
        mButton.setEnabled(true);
    }
    private void setAuditMark(String s){
        mTextViewWaiting.setText(R.string.order_is_auditing_by_person);                                                       }
    private void showAuditFailDialog(String reason,String remark){
        mAnimationDrawable.stop();
        mImageViewState.setBackgroundResource(R.drawable.ic_alarm);
        mTextViewWaiting.setText("审核未通过");
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
        // The text holds the reason after its label, plus a second line with the remark only when
        // remark is non-empty; for a null or empty remark the mark shows one line.
        String info="失败原因："+reason;
        if(!TextUtils.isEmpty(remark)){
            info +="\n附加说明："+remark;
        }
        mTextViewMark.setText(info);
        mTextViewMark.setVisibility(View.VISIBLE);
        // Switching the text to the close string is what sends onClick into its exit branch.
        mButton.setText(R.string.close);
        mPresenter.auditFail();
        mButton.setVisibility(View.VISIBLE);
    }
    /**
     * Unlike afterAudit and openSearchSuccess, this leaves the button's enabled state unchanged.
     */
    private void onAuditSuccess(){
        mImageViewState.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewResult.setVisibility(View.GONE);
    }
    private void openSearchSuccess(){
        mImageViewState.setVisibility(View.GONE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewResult.setVisibility(View.GONE);
        mButton.setEnabled(true);
    }
    /**
     * Reuses one dialog across calls; its done button dismisses it and finishes the hosting
     * activity.
     */
    private void openSearchFail(){
        if(mOpenSearchFailDialog==null){
                mOpenSearchFailDialog=DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert,
                getString(R.string.open_search_fail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpenSearchFailDialog.dismiss();
                getActivity().finish();
            }
        });
        }
        mOpenSearchFailDialog.show();
    }

    @OnClick(R.id.button_open_card_step_five_create_order)
    public void onClick() {
        // The mode is chosen by comparing the button text with the close string, which in this
        // class only showAuditFailDialog sets.
        if(getString(R.string.close).equals(mButton.getText())){
            mPresenter.resetState();
            getActivity().finish();
        } else{
            //自动提交开户申请资料
            mPresenter.uploadData();
            mImageViewState.setBackgroundResource(R.drawable.animat_audit);
            mTextViewWaiting.setText(R.string.uploading_material);
            mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
            mAnimationDrawable.start();
            mButton.setVisibility(View.GONE);
        }

    }
}
