/*
 * Final step of the card-opening flow: it shows the applicant's details and chosen number, then
 * tracks the upload and audit of the application. initData installs a SafeLifeCycleHandler on the
 * presenter. It then either queries the order status, when the order state is "1003", or starts
 * the data upload. Messages delivered to that handler are mapped by their what code to the private
 * UI-state methods below. The single bottom button acts as a retry after a failed upload and as a
 * close after a failed audit, chosen by comparing its text to the close string.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.view.DepositActivity;

import java.lang.ref.WeakReference;

/**
 * UpdateInfo:开卡开户 开户申请状态
 */
public class OpenUnicomCardStepFiveFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {
    @BindView(R.id.textView_open_card_step_five_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_open_card_step_five_id_number)
    public TextView mTextViewIdNumber;
    @BindView(R.id.textView_open_card_step_five_package)
    public TextView mTextViewPackage;
    @BindView(R.id.textView_unicom_audit_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_unicom_audit_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_unicom_audit_number_level)
    public TextView mTextViewLevel;

    @BindView(R.id.imageView_unicom_audit_state)
    public ImageView mImageViewState;
    @BindView(R.id.textView_unicom_audit_success)
    public TextView mTextViewSuccess;
    @BindView(R.id.textView_unicom_audit_result)
    public TextView mTextViewResult;
    @BindView(R.id.textView_unicom_audit_mark)
    public TextView mTextViewMark;
    @BindView(R.id.textView_unicom_audit_waiting)
    public TextView mTextViewWaiting;
    @BindView(R.id.button_unicom_audit_create_order)
    public Button mButton;
    /**
     * Taken from the state image's background; it is fetched again whenever that background is
     * replaced, because the old drawable no longer animates the view.
     */
    public AnimationDrawable mAnimationDrawable;

    /**
     * Created once by openSearchFail and reused on later failures.
     */
    public Dialog mOpenSearchFailDialog;
    public Unbinder mUnBinder;

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_five;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
        // The handler is set before the query or upload call below.
        mPresenter.setHandler(new SafeLifeCycleHandler(this));
        // TextUtils.equals tolerates a null state, which falls to the upload branch.
        if (TextUtils.equals(mPresenter.getOrderState(), "1003")){
            mPresenter.queryOrderStatus("1");
        } else {
            mPresenter.uploadUnicomData();
        }
    }

    @Override
    public void initViews() {
        mTextViewPhone.setText(mPresenter.getPhoneNumber());
        mTextViewLevel.setText(mPresenter.getNumberLevel());
        mTextViewLocal.setText(mPresenter.getNumberLocation());

        // The cast requires the layout to give the image an AnimationDrawable background; the
        // reference is kept so the failure handlers can stop it.
        mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
        mAnimationDrawable.start();
        mTextViewName.setText(mPresenter.getName());
        mTextViewIdNumber.setText(mPresenter.getIdNumber());
        mTextViewPackage.setText(mPresenter.getPackageTitle());
    }

    @OnClick(R.id.button_unicom_audit_create_order) public void onClick(){
        // Close mode is entered only by showAuditFailDialog setting this text; otherwise the
        // button is a retry, shown after onUploadDataFail.
        if (getString(R.string.close).equals(mButton.getText())){
            mPresenter.skipStep();
            getActivity().finish();
        } else {
            // The failure handlers replaced the background with an alarm icon, so the animation is
            // restored and fetched again before restarting.
            mImageViewState.setBackgroundResource(R.drawable.animat_audit);
            mTextViewWaiting.setText(R.string.uploading_material);
            mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
            mAnimationDrawable.start();
            // Hidden while uploading so a second upload cannot be started until a failure shows
            // the button again.
            mButton.setVisibility(View.GONE);
            mPresenter.uploadUnicomData();
        }
    }

    private void onAuditSuccess() {
        mImageViewState.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewResult.setVisibility(View.GONE);
        mButton.setEnabled(true);
    }

    /**
     * Updates the on-page views rather than opening a dialog. Example: reason "X" with an empty
     * remark gives "失败原因：X"; a non-empty remark adds a second line "附加说明：…". The button switches
     * to close mode so the next click skips the step.
     */
    private void showAuditFailDialog(String reason, String remark) {
        mAnimationDrawable.stop();
        mImageViewState.setBackgroundResource(R.drawable.ic_alarm);
        mTextViewWaiting.setText("审核未通过");
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        String failReason = "失败原因：" +  reason;
        if (!TextUtils.isEmpty(remark)) {
            failReason += "\n附加说明：" + remark;
        }
        mTextViewMark.setText(failReason);
        mButton.setText(R.string.close);
        mPresenter.auditFail();
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only the status text changes; the animation keeps running while the audit is pending.
     */
    private void onDataUploaded() {
        mTextViewWaiting.setText(R.string.order_is_auditing);
    }

    /**
     * The button keeps its current text, so the next click takes the retry branch and uploads
     * again.
     */
    private void onUploadDataFail() {
        mAnimationDrawable.stop();
        mImageViewState.setBackgroundResource(R.drawable.ic_alarm);
        mTextViewWaiting.setText(R.string.upload_data_fail);
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog and its listener are built on the first failure only; later calls just show it
     * again.
     */
    private void openSearchFail() {
        if (mOpenSearchFailDialog == null) {
            mOpenSearchFailDialog = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert,
                    getString(R.string.open_search_fail),
                    new OpenUnicomCardStepFiveFragment$1(this));
        }
        mOpenSearchFailDialog.show();
    }

    private void openSearchSuccess() {
        mImageViewState.setVisibility(View.GONE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewResult.setVisibility(View.GONE);
        mButton.setEnabled(true);
    }

    /**
     * Marks the order as under manual audit and adds a tappable "查看更多" link. The link opens
     * DepositActivity; the url is only formatted into the text.
     */
    private void setAuditMark(String url) {
        mTextViewWaiting.setText(R.string.order_is_auditing_by_person);

        String content = String.format(getString(R.string.open_card_check_more), url);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        //设置点击超链接事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), DepositActivity.class));
            }
        }, content.indexOf("查看更多"), content.indexOf("查看更多") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        mTextViewMark.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewMark.setText(spannableString);
        mTextViewMark.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the same DepositActivity link as setAuditMark but also switches to the success panel
     * with the after-audit text.
     */
    private void afterAudit(String url) {
        String content = String.format(getString(R.string.open_card_check_more), url);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        //设置点击超链接事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), DepositActivity.class));
            }
        }, content.indexOf("查看更多"), content.indexOf("查看更多") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewMark.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewMark.setText(spannableString);
        mTextViewMark.setVisibility(View.VISIBLE);

        mTextViewSuccess.setText(R.string.after_audit);
        mImageViewState.setVisibility(View.GONE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewResult.setVisibility(View.GONE);

        mButton.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the ButterKnife-bound views once the view is gone.
        mUnBinder.unbind();
    }

    /**
     * Holds the fragment only weakly, so pending messages do not keep it alive.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenUnicomCardStepFiveFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepFiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepFiveFragment fragment = fragmentRef.get();
            // Messages are dropped once the fragment is collected or its view is destroyed, since
            // every handler method touches bound views.
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                case 529:
                    fragment.onAuditSuccess();
                    break;
                case 530:
                    // For code 530 the message object must be an OrderSearchRespEntity; codes 534
                    // and 576 expect a String url.
                    OrderSearchRespEntity entity = (OrderSearchRespEntity) msg.obj;
                    fragment.showAuditFailDialog(entity.getReason(), entity.getRemark());
                    break;
                case 548:
                    fragment.onDataUploaded();
                    break;
                case 579:
                    fragment.onUploadDataFail();
                    break;
                case 534:
                    fragment.setAuditMark((String) msg.obj);
                    break;
                case 576:
                    fragment.afterAudit((String) msg.obj);
                    break;
                case 549:
                    fragment.openSearchSuccess();
                    break;
                case 550:
                    fragment.openSearchFail();
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
