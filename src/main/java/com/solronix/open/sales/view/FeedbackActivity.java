/*
 * Feedback screen with a title bar, a link to a feedback web page and a button to call customer
 * service. initTitle attaches FeedbackActivity$2 to the back text and FeedbackActivity$1 to the
 * right text. The ButterKnife onClick opens the feedback form or shows the call dialog. showDialog
 * creates the dialog once, wiring FeedbackActivity$3 to cancel and FeedbackActivity$4 to confirm,
 * and reuses it on later calls.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

public class FeedbackActivity extends AbsBaseActivity {

    /**
     * Created lazily by showDialog; FeedbackActivity$3 and FeedbackActivity$4 dismiss it.
     */
    public Dialog mDialog;

    /**
     * The class name plus creation time in milliseconds, so each instance has its own tag, which
     * is passed to CommonWebActivity.
     */
    public final String TAG = FeedbackActivity.class.getSimpleName() + "_" + System.currentTimeMillis();

    @Override
    public int initContentResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
           titleUtil.setLeftText(View.VISIBLE, R.string.back, R.drawable.selector_bg_title_left_back, new FeedbackActivity$2(this))
               .setCenterTitle(View.VISIBLE, getString(R.string.feedback))
               .setRightTextWithRes(View.VISIBLE, R.string.my_feedback, new FeedbackActivity$1(this));
    }

    @Override
    public void initViews() {
    }

    @OnClick({R.id.textView_feedback_input_info
            ,R.id.textView_feedback_call_service_phone})
    public void onClick(View v) {
        // Only the two bound ids reach this method; the default case is a no-op.
        switch (v.getId()) {
            case R.id.textView_feedback_input_info:
                // 意见反馈页面
                startActivity(CommonWebActivity.createIntent(getActivity(),
                        TAG,
                        getString(R.string.feedback_info),
                        "https://app.example:3443/kmweb/2020010700/pages/views/ext/opinion.html",
                        false));
                break;
            case R.id.textView_feedback_call_service_phone:
                // Opens the confirmation dialog instead of calling straight away.
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The dialog is built only on the first call; later calls just show the existing instance
        // with its listeners.
        if(null == mDialog) {
            mDialog = new CustomCenterDialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_dialog_call_service_phone, null);
            Button btnCancel = (Button) dialogView.findViewById(R.id.button_dialog_common_left_button);
            Button btnConfirm = (Button) dialogView.findViewById(R.id.button_dialog_common_right_button);
            btnCancel.setOnClickListener(new FeedbackActivity$3(this));
            btnConfirm.setOnClickListener(new FeedbackActivity$4(this));
            mDialog.setContentView(dialogView);
            // Neither back nor an outside touch closes the dialog, so only the two buttons can
            // dismiss it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }
}
