/*
 * Screen that verifies a card-making record by phone number, typed in or scanned, and lists
 * in-progress audit orders. initCreate binds the views and creates and attaches the presenter. The
 * click handler, the scan result and onResume then send queries through that presenter. Results
 * come back through setError, which shows a reason line, and updateOrders, which fills or hides
 * the order list. Because onResume reloads the orders, the list refreshes each time the screen
 * returns to the foreground, including after the scanner closes.
 */
package com.solronix.open.sales.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.MakeCardRecordVerifyContract;
import com.solronix.open.sales.entity.http.resp.QueryInProgressAuditOrdersRespEntity;
import com.solronix.open.sales.presenter.MakeCardRecordVerifyPresenter;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ClearEditText;

import java.util.Date;
import java.util.List;

public class MakeCardRecordVerifyActivity extends AbsBaseActivity<MakeCardRecordVerifyContract.Presenter> implements MakeCardRecordVerifyContract.View {
    @BindView(R.id.editText_make_card_verify_phone_number)
    public ClearEditText mEditTextPhoneNumber;
    @BindView(R.id.textView_make_card_verify_reason)
    public TextView mTextViewReason;
    @BindView(R.id.recyclerView_make_card_progressing_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.textView_make_card_progressing_title)
    public TextView mTextViewProgressingTitle;
    @BindView(R.id.view_make_card_progressing_divider)
    public View mViewProgressingDivider;
    /**
     * Built lazily on the first non-empty order list and null until then, which is why
     * updateOrders checks it before clearing.
     */
    public InProgressOrdersAdapter mOrdersAdapter;

    @Override
    public int initContentResId() {
        return R.layout.activity_make_card_record_verify;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // onResume, the click handler and onActivityResult all call mPresenter, so it must be set
        // here.
        this.mPresenter = new MakeCardRecordVerifyPresenter();
        this.mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back image closes this screen through the throttled listener; the right-hand text
        // opens upload history through its own listener.
        new TitleUtil(this).setCenterTextRes(R.string.make_card_record)
                .setLeftImage(R.drawable.selector_bg_title_left_back, new MakeCardRecordVerifyActivity$BackClickListener(this))
                .setRightTextWithIcon(0, getString(R.string.made_card_upload_data_history), 0, new MakeCardRecordVerifyActivity$UploadHistoryClickListener(this));
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @OnClick({R.id.textView_make_card_verify_scan, R.id.button_make_card_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_make_card_verify_scan:
                //扫一扫
                startActivityForResult(CaptureActivity.createIntent(mAppContext, (byte) 0), 0);
                break;
            case R.id.button_make_card_verify:
                //验证
                if (mEditTextPhoneNumber.length() < 11) {
                    showToast("请输入正确的手机号码");
                } else {
                    mPresenter.queryVerifyRecord(mEditTextPhoneNumber.getText().toString());
                }
                break;
            default:
                // Unknown ids return early and leave the reason text as it was.
                return;
        }
        // Hides the previous error on every handled click, including the short-number case, so
        // only a fresh setError shows a reason again.
        this.mTextViewReason.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans fall through and leave the field and the list as they were.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            // The scanned text is written into the field and queried directly, skipping the
            // 11-character check that the verify button applies.
            String scanResult = extras.getString("result");
            if (!TextUtils.isEmpty(scanResult)) {
                this.mEditTextPhoneNumber.setText(scanResult);
                this.mPresenter.queryVerifyRecord(scanResult);
            } else {
                showToast(R.string.please_scan_right_code);
            }
        }
    }

    @Override
    public void setError(String error) {
        mTextViewReason.setText(error);
        mTextViewReason.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateOrders(List<QueryInProgressAuditOrdersRespEntity.ListBean> list) {
        // Null and empty lists are handled the same way: the header and divider are hidden and any
        // existing rows are cleared, but the RecyclerView keeps its current visibility.
        if (list == null || list.isEmpty()) {
            mTextViewProgressingTitle.setVisibility(View.GONE);
            mViewProgressingDivider.setVisibility(View.GONE);
            if (mOrdersAdapter != null) {
                mOrdersAdapter.setNewData(null);
            }
            return;
        }
        mTextViewProgressingTitle.setVisibility(View.VISIBLE);
        mViewProgressingDivider.setVisibility(View.VISIBLE);
        // Setup runs once, on the first non-empty list; repeating it on later updates would stack
        // another divider decoration each time.
        if (mOrdersAdapter == null) {
            mOrdersAdapter = new InProgressOrdersAdapter(list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                    .size(1)
                    .showLastDivider()
                    .build());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mOrdersAdapter);
        } else {
            // Later lists replace the adapter's data instead of building a new adapter.
            mOrdersAdapter.setNewData(list);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so the orders stay current after returning from the
        // scanner or other screens.
        this.mPresenter.queryInProgressOrders();
    }

    /**
     * 进行中的办理单列表适配器
     */
    public static class InProgressOrdersAdapter extends BaseQuickAdapter<QueryInProgressAuditOrdersRespEntity.ListBean, BaseViewHolder> {

        /**
         * data may be null, which gives an empty list.
         */
        public InProgressOrdersAdapter(@Nullable List<QueryInProgressAuditOrdersRespEntity.ListBean> data) {
            super(R.layout.layout_item_in_progress_audit_orders, data);
        }

        @Override
        public void convert(BaseViewHolder helper, QueryInProgressAuditOrdersRespEntity.ListBean item) {
            // The create time is turned into a Long and read as epoch milliseconds for Date; the
            // phone line shows the formatted number followed by the city in parentheses, such as
            // "<number> (<city>)".
            helper.setText(R.id.textView_item_in_progress_audit_orders_order_id, item.getBackRecordId())
                    .setText(R.id.textView_item_in_progress_audit_orders_order_date,
                            Constant.Format.dateTimeFormat.format(new Date(Long.valueOf(item.getCreateTime()))))
                    .setText(R.id.textView_item_in_progress_audit_orders_card_number, PhoneNumberUtil.formatBankCard(item.getIccid()))
                    .setText(R.id.textView_item_in_progress_audit_orders_phone_number,
                            PhoneNumberUtil.formatPhoneNumber(item.getPhone()) + " (" + item.getCityName() + ")");
        }
    }
}
