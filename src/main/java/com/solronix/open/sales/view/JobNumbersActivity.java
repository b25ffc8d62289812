/*
 * Shows the user's job numbers in a RecyclerView and acts as the view for JobNumbersPresenter. The
 * presenter is asked for the list on creation and again on every restart, and its result reaches
 * refreshData, which replaces the adapter's data. The title bar's back and add actions use
 * throttled listeners. showDeleteDialog builds a non-cancelable confirmation dialog whose text
 * colours parts of the formatted strings and whose buttons receive the entity and the dialog.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.JobNumbersAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.JobNumbersContract;
import com.solronix.open.sales.entity.http.resp.JobNumbersEntity;
import com.solronix.open.sales.presenter.JobNumbersPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

import java.util.List;

/**
 * 工号列表，继承 {@link AbsBaseActivity}，实现 {@link JobNumbersContract.View}
 * P 层 {@link JobNumbersPresenter}
 */

public class JobNumbersActivity extends AbsBaseActivity<JobNumbersContract.Presenter> implements JobNumbersContract.View {
    @BindView(R.id.recyclerView_job_number_list)
    public RecyclerView mRecyclerView;
    public JobNumbersAdapter mAdapter;

    @Override
    public int initContentResId() {
        return R.layout.activity_job_number_list;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new JobNumbersPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // Runs once here; onRestart repeats it so the list reflects changes made while another
        // screen, such as the add screen, was on top.
        mPresenter.queryJobNumbers();
    }

    @Override
    public void initTitle() {
        // Back finishes this activity and add opens the add screen; both listeners share the
        // FilterOnClickEvent throttle.
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new JobNumbersActivity$2(this))
                .setCenterText(0, R.string.user_list)
                .setRightTextWithRes(0, R.string.add, new JobNumbersActivity$1(this));
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new JobNumbersAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
        // Draws a size 1 divider in colorDivider between rows and also after the last row.
        HorizontalDividerItemDecoration hp = builder.color(ContextCompat.getColor(getActivity(), R.color.colorDivider)).size(1).showLastDivider().build();
        mRecyclerView.addItemDecoration(hp);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mPresenter.queryJobNumbers();
    }

    @Override
    public void refreshData(List<JobNumbersEntity> entityList) {
        // Replaces the adapter's contents with the presenter's list.
        mAdapter.setData(entityList);
    }

    @Override
    public void showDeleteDialog(JobNumbersEntity entity) {
        CustomCenterDialog dialog = new CustomCenterDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete_job_number, null);
        TextView tvContent1 = (TextView) ButterKnife.findById(view, R.id.textView_dialog_content1);
        TextView tvContent2 = (TextView) ButterKnife.findById(view, R.id.textView_dialog_content2);
        Button button2 = (Button) ButterKnife.findById(view, R.id.button_dialog_left);
        Button button1 = (Button) ButterKnife.findById(view, R.id.button_dialog_right);
        String unFormatStr = String.format(getString(R.string.delete_job_number), entity.getUserName(), entity.getPhone());
        SpannableStringBuilder builder = new SpannableStringBuilder(unFormatStr);
        // Colours the text inside the first pair of parentheses, excluding them; the string
        // resource must contain "(" before ")", otherwise the start or end index is invalid for
        // setSpan.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackFour)), unFormatStr.indexOf("(") + 1, unFormatStr.indexOf(")"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent1.setText(builder);
        SpannableStringBuilder builder2;
        // Only a deduction fee of exactly "0" selects the single-amount text; any other value,
        // including null, takes the two-amount branch.
        if ("0".equals(entity.getDeductionFee())) {
            // The account value is passed through MathUtil.fenToGroupedYuan before formatting.
            String unFormatStr2 = String.format(getString(R.string.job_number_balance), MathUtil.fenToGroupedYuan(entity.getAccount()));
            builder2 = new SpannableStringBuilder(unFormatStr2);
            // Colours from the first "￥" up to, but not including, the last comma, so the
            // formatted text must contain both.
            builder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), unFormatStr2.indexOf("￥"), unFormatStr2.lastIndexOf(","), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String unFormatStr2 = String.format(getString(R.string.job_number_balance2), MathUtil.fenToGroupedYuan(entity.getAccount()), MathUtil.fenToGroupedYuan(entity.getDeductionFee()));
            builder2 = new SpannableStringBuilder(unFormatStr2);
            // Two orange spans: from the first "￥" to one character before the first marker text,
            // and from the last "￥" to one character before the second marker text; both markers
            // must appear in the resource string after their "￥".
            builder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), unFormatStr2.indexOf("￥"), unFormatStr2.indexOf("充值赠送余额为") - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), unFormatStr2.lastIndexOf("￥"), unFormatStr2.indexOf("删除") - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tvContent2.setText(builder2);
        // The right button's listener receives the entity and the dialog, while the left one only
        // dismisses; because the dialog is made non-cancelable below, these buttons are the way to
        // close it.
        button1.setOnClickListener(new JobNumbersActivity$4(this, entity, dialog));
        button2.setOnClickListener(new JobNumbersActivity$3(this, dialog));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
