/*
 * Drives the last upload-and-audit screen of card activation, which reacts to numbered messages
 * the presenter posts to a weakly referenced handler. initData binds that handler, then picks a
 * starting state from the presenter's token and bank-card values: it either asks the presenter to
 * set a signature, shows the audit-success state, or starts an upload. Each message runs a private
 * state method. That method swaps the state image, the waiting text, the success text and the
 * single button's label and visibility. The button's current label then decides what the next
 * click does, so the state methods and onClick must agree on the same string resources.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.view.DepositActivity;

import java.lang.ref.WeakReference;

/**
 * 套卡激活第五步
 */

public class CardActivationStepFiveFragment extends AbsBaseFragment<CardActivationContract.Presenter> {

    /**
     * Created lazily by openSearchFail and reused after that, dismissed in onDestroyView, and read
     * directly by DismissOnClickListener, so it must stay reachable from that class.
     */
    public Dialog mOpenSearchFailDialog;

    @BindView(R.id.imageView_card_activation_step_five_state) public ImageView mImageViewState;
    @BindView(R.id.textView_card_activation_step_five_waiting) public TextView mTextViewWaiting;
    @BindView(R.id.textView_card_activation_step_five_audit_success) public TextView mTextViewSuccess;
    @BindView(R.id.textView_card_activation_step_five_result) public TextView mTextViewResult;
    @BindView(R.id.textView_card_activation_step_five_mark) public TextView mTextViewMark;
    @BindView(R.id.textView_card_activation_step_five_phone) public TextView mTextViewPhone;
    @BindView(R.id.textView_card_activation_step_five_package) public TextView mTextViewPackage;
    @BindView(R.id.textView_card_activation_step_five_number_level) public TextView mTextViewLevel;
    @BindView(R.id.textView_card_activation_step_five_local) public TextView mTextViewLocal;
    @BindView(R.id.textView_card_activation_step_five_name) public TextView mTextViewName;
    @BindView(R.id.textView_card_activation_step_five_id_number) public TextView mTextViewIdNumber;
    @BindView(R.id.button_card_activation_step_five_create_order) public Button mButton;

    public Unbinder mUnBinder;

    /**
     * The frame animation now shown on the state image; failure states stop it before replacing
     * the background, so it must always be the drawable that was last started.
     */
    public AnimationDrawable mAnimationDrawable;

    @Override public int initContentResId() {
        return R.layout.fragment_card_activation_step_five;
    }

    @Override public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    /**
     * preparePresenter must run first so mPresenter is usable, and the handler is bound before any
     * call that could post a reply. Token "1003" with bank-card text "1" calls setSignature("1"),
     * and any other "1003" case shows success at once. "1004" also shows success. Every other
     * token, null included since TextUtils.equals is null-safe, starts an upload.
     */
    @Override public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
        mPresenter.bindHandler(new SafeLifeCycleHandler(this));
        if (TextUtils.equals(mPresenter.getTokenValue(), "1003")) {
            if ("1".equals(mPresenter.getBankCardText())) {
                mPresenter.setSignature("1");
            } else {
                onAuditSuccess();
            }
        } else if (TextUtils.equals(mPresenter.getTokenValue(), "1004")) {
            onAuditSuccess();

        } else {
            mPresenter.startUpload();
        }
    }

    /**
     * Fills the summary rows from the presenter getters, pairing each getter with a view exactly
     * as written, and starts the waiting animation.
     */
    @Override public void initViews() {
        mTextViewPhone.setText(mPresenter.getRemarkText());
        mTextViewLevel.setText(mPresenter.getMerchantIdText());
        mTextViewLocal.setText(mPresenter.getCardNumberText());

        // The layout must give the state image an AnimationDrawable background, or this cast
        // throws ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
        mAnimationDrawable.start();
        mTextViewName.setText(mPresenter.getBankName());
        mTextViewIdNumber.setText(mPresenter.getSignatureText());
        mTextViewPackage.setText(mPresenter.getSnText());
    }

    @OnClick(R.id.button_card_activation_step_five_create_order)
    public void onClick() {
        // Labels map to actions: upload_again (set by onUploadDataFail) re-uploads, close (set by
        // showAuditFailDialog) starts the pay flow and leaves, and submit_activity_apply (set by
        // onAuditSuccess) starts the audit. Any other label falls through to the last branch.
        if (getString(R.string.upload_again).equals(mButton.getText())) {
            mPresenter.startUpload();
        } else if (getString(R.string.close).equals(mButton.getText())) {
            // The pay flow is started before the activity finishes, so the presenter gets the call
            // while the screen still exists.
            mPresenter.startPayFlow();
            getActivity().finish();
        } else if (getString(R.string.submit_activity_apply).equals(mButton.getText())) {
            mPresenter.startAudit();
        } else {
            // setBackgroundResource installs a new drawable, so the reference is fetched again;
            // otherwise later stop() calls would act on a drawable that is no longer shown.
            mImageViewState.setBackgroundResource(R.drawable.animat_audit);
            mTextViewWaiting.setText(R.string.uploading_material);
            mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            mAnimationDrawable = (AnimationDrawable) mImageViewState.getBackground();
            mAnimationDrawable.start();
            mButton.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the text; the waiting animation keeps running.
     */
    private void onDataUploaded() {
        mTextViewWaiting.setText(R.string.order_is_auditing);
    }

    /**
     * Shows the same views as onAuditSuccess, but leaves the button's label and visibility as they
     * were.
     */
    private void openSearchSuccess() {
        mImageViewState.setVisibility(View.GONE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewResult.setVisibility(View.GONE);
    }

    private void onUploadDataFail() {
        mAnimationDrawable.stop();
        mImageViewState.setBackgroundResource(R.drawable.ic_alarm);
        mTextViewWaiting.setText(R.string.upload_data_fail);
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        // This label sends the next click to startUpload.
        mButton.setText(R.string.upload_again);
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Showing the button with the submit label makes the next click call startAudit.
     */
    private void onAuditSuccess() {
        mImageViewState.setVisibility(View.GONE);
        mTextViewSuccess.setVisibility(View.VISIBLE);
        mTextViewWaiting.setVisibility(View.GONE);
        mTextViewResult.setVisibility(View.GONE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setText(R.string.submit_activity_apply);
    }

    /**
     * Shows the failure inline instead of in a dialog. For reason "A" and remark "B" the mark
     * reads "失败原因：A\n附加说明：B". A null or empty remark leaves only the first line. The close label
     * makes the next click start the pay flow and finish.
     */
    private void showAuditFailDialog(String reason, String remark) {
        mAnimationDrawable.stop();
        mImageViewState.setBackgroundResource(R.drawable.ic_alarm);
        mTextViewWaiting.setText("审核未通过");
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        String text = "失败原因：" + reason;
        if (!TextUtils.isEmpty(remark)) {
            text += "\n附加说明：" + remark;
        }
        mTextViewMark.setText(text);
        mButton.setText(R.string.close);

        mPresenter.auditFail();
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Repeated failure messages reuse one dialog instead of stacking new ones.
     */
    private void openSearchFail() {
        if (mOpenSearchFailDialog == null) {
            mOpenSearchFailDialog = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert, getString(R.string.open_search_fail), new DismissOnClickListener(this));
        }
        mOpenSearchFailDialog.show();
    }

    /**
     * The dialog is dismissed so its window does not outlive the view, and views are unbound last.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (mOpenSearchFailDialog != null) {
            mOpenSearchFailDialog.dismiss();
        }
        mUnBinder.unbind();
    }

    /**
     * Writes the mark into the format resource and makes the phrase "查看更多" a link to
     * DepositActivity. The formatted text must contain that phrase: a -1 index from indexOf would
     * make setSpan throw. The +4 covers the phrase's four characters.
     */
    private void setAuditMark(String mark) {
        mTextViewWaiting.setText(R.string.order_is_auditing_by_person);
        String auditMark = String.format(getString(R.string.open_card_check_more), mark);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(auditMark);
        spannableString.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
                startActivity(new Intent(getActivity(), DepositActivity.class));
            }
        }, auditMark.indexOf("查看更多"), auditMark.indexOf("查看更多") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        mTextViewMark.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewMark.setText(spannableString);
        mTextViewMark.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the same link as setAuditMark, then switches to the success layout with the
     * after_audit text and enables the button without changing its visibility.
     */
    private void afterAudit(String mark) {
        String auditMark = String.format(getString(R.string.open_card_check_more), mark);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(auditMark);
        spannableString.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
                startActivity(new Intent(getActivity(), DepositActivity.class));
            }
        }, auditMark.indexOf("查看更多"), auditMark.indexOf("查看更多") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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

    /**
     * Holds the fragment weakly so queued messages don't keep it alive, and dispatches the
     * presenter's message codes to the private state methods.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<CardActivationStepFiveFragment> fragmentRef;

        public SafeLifeCycleHandler(CardActivationStepFiveFragment reference) {
            fragmentRef = new WeakReference<>(reference);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            CardActivationStepFiveFragment cardActivationStepFiveFragment = fragmentRef.get();
            // Messages that arrive after the view is destroyed are dropped, because every handler
            // method touches bound views.
            if (cardActivationStepFiveFragment == null || cardActivationStepFiveFragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                case 549:
                    cardActivationStepFiveFragment.openSearchSuccess();
                    break;
                case 550:
                    cardActivationStepFiveFragment.openSearchFail();
                    break;
                case 548:
                    cardActivationStepFiveFragment.onDataUploaded();
                    break;
                case 579:
                    cardActivationStepFiveFragment.onUploadDataFail();
                    break;
                case 529:
                    cardActivationStepFiveFragment.onAuditSuccess();
                    break;
                case 530:
                    // obj must be an OrderSearchRespEntity here; another type throws
                    // ClassCastException and null throws NullPointerException.
                    OrderSearchRespEntity auditInfo = (OrderSearchRespEntity) msg.obj;
                    cardActivationStepFiveFragment.showAuditFailDialog(auditInfo.getReason(), auditInfo.getRemark());
                    break;
                case 534://待人工审核
                    // obj must be a String or null; null is formatted as the text "null".
                    cardActivationStepFiveFragment.setAuditMark((String) msg.obj);
                    break;
                case 576://人工审核成功
                    cardActivationStepFiveFragment.afterAudit((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
