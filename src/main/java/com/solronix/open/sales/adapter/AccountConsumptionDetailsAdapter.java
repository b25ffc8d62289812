/*
 * Drives an expandable list of six month groups, newest first, in which only the group at
 * selectedPosition has children, all drawn from one shared records list. The constructor fills
 * monthKeys once as year plus two-digit month strings by stepping the adapter's own Calendar back
 * one month per key, and getGroupView turns each key back into "this month" or "N月". Callers pick
 * a group with setSelectedPosition and then hand that month's data to setRecords, which triggers
 * the refresh. An empty list becomes one placeholder entity whose null type makes the child view
 * show its no-data text. Records carry no month, so changing the selection without new records
 * shows the old rows under the newly selected group.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.utils.MathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * function:账户消费明细
 */
public class AccountConsumptionDetailsAdapter extends BaseExpandableListAdapter{

    public Context context;
    /**
     * Starts at the current time but initMonthKeys moves it back once per key, so after
     * construction it holds a date six months before now, not today.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Index 0 is the current month and index 5 is five months earlier; every key is six digits,
     * year then month.
     */
    public String[] monthKeys = new String[6];
    /**
     * Index into monthKeys and the only group that reports children; nothing checks the range, so
     * a value outside 0 to 5 makes getSelectedMonthKey throw ArrayIndexOutOfBoundsException.
     */
    public int selectedPosition = 0;
    /**
     * After setRecords with a non-null list this is never empty, because an empty result is
     * replaced by one placeholder entity.
     */
    public List<AccountConsumptionDetailsRespEntity> records = new ArrayList<>();

    public AccountConsumptionDetailsAdapter(Context context){
        this.context = context;
        initMonthKeys();
    }

    /**
     * 初始化本月和从本月开始几个月的月份key
     */
    private void initMonthKeys(){
        for (int i = 0; i < monthKeys.length; i++) {
            // Calendar.MONTH counts from 0, hence the +1, and months below 10 get a leading "0" so
            // keys stay six digits: March 2017 has MONTH 2 and yields "201703".
            if (calendar.get(Calendar.MONTH) + 1 < 10) {
                monthKeys[i] = calendar.get(Calendar.YEAR) + "0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                // The leading "" makes this string concatenation; without it the year and month
                // would be added as ints, so November 2017 would give 2028 instead of "201711".
                monthKeys[i] = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1);
            }
            // Calendar.add carries into the year, so stepping back from January 2018 gives
            // December 2017 and the keys cross year ends correctly.
            calendar.add(Calendar.MONTH, -1);
        }
    }

    /**
     * 获取当前月的monthKey,格式为年份加两位月份，如201708
     */
    public String getCurrentMonthKey() {
        return monthKeys[0];
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setRecords(List<AccountConsumptionDetailsRespEntity> list){
        // A null list is ignored: records, selection and views stay as they were and no refresh
        // happens.
        if(list!=null) {
            records = new ArrayList<>();
            /*
            当没有返回记录时候传给adapter一个type为null的空对象，
            在childView上判断如果type为null则设置空View为可见
             */
            if(list.size()==0){
                AccountConsumptionDetailsRespEntity entity = new AccountConsumptionDetailsRespEntity();
                records.add(entity);
            }else{
                // The caller's list is stored by reference, so later changes to it appear after
                // the next refresh.
                records = list;
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedMonthKey() {
        return monthKeys[selectedPosition];
    }

    @Override
    public int getGroupCount() {
        return monthKeys.length;
    }

    @Override
    public int getChildrenCount(int i) {
        // Only the selected group expands into rows; any other group reports zero children and
        // opens empty.
        if(i == selectedPosition){
            return records.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        return monthKeys[i];
    }

    @Override
    public Object getChild(int i, int i1) {
        if(i == selectedPosition) {
            return records.get(i1);
        }else{
            // Other groups have no children, so this returns the boxed value -1 rather than an
            // entity.
            return -1;
        }
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which point at different records whenever setRecords swaps the
        // list.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_account_consumption_details_head, viewGroup, false);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        groupViewHolder.bindMonth(monthKeys[i]);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_account_consumption_details_data, viewGroup, false);
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // The group index is ignored, which holds only because getChildrenCount gives children to
        // the selected group alone.
        childViewHolder.bindEntity(records.get(i1));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /*
    月份头视图viewHolder
     */
    public class GroupViewHolder{

        @BindView(R.id.textView_account_consumption_item_head_month)
        public TextView textViewMonth;

        private GroupViewHolder(View view){
            ButterKnife.bind(this, view);
        }

        public void bindMonth(String monthKey){
            // Compares against a fresh clock reading, because the adapter's calendar field has
            // already been moved back six months.
            Calendar now = Calendar.getInstance();
            // Relies on the six-digit key format: the first four characters are the year and
            // parseInt drops the month's leading zero, so "201703" in a past year shows "3月".
            int year = Integer.parseInt(monthKey.substring(0,4));
            int month = Integer.parseInt(monthKey.substring(4));
            if(year == now.get(Calendar.YEAR) && month == (now.get(Calendar.MONTH) + 1)){
                textViewMonth.setText(R.string.this_month);
            }else{
                textViewMonth.setText(month + "月");
            }
        }

    }

    /*
    内容视图viewHolder
     */
    public class ChildViewHolder{

        @BindView(R.id.textView_account_consumption_item_no_data)
        public TextView textViewNoData;

        @BindView(R.id.layout_account_consumption_content)
        public ConstraintLayout layoutContent;

        @BindView(R.id.textView_account_consumption_item_data_date)
        public TextView textViewDate;

        @BindView(R.id.textView_account_consumption_item_data_order_id)
        public TextView textViewOrderId;

        @BindView(R.id.textView_account_consumption_item_data_expenditure_title)
        public TextView textViewExpenditureTitle;

        @BindView(R.id.textView_account_consumption_item_data_expenditure)
        public TextView textViewExpenditure;

        @BindView(R.id.textView_account_consumption_item_data_phone_title)
        public TextView textViewPhoneTitle;

        @BindView(R.id.textView_account_consumption_item_data_phone)
        public TextView textViewPhone;

        @BindView(R.id.textView_account_consumption_item_data_type)
        public TextView textViewDateType;

        private ChildViewHolder(View view){
            ButterKnife.bind(this,view);
        }

        public void bindEntity(AccountConsumptionDetailsRespEntity entity){
            // A null type marks the placeholder from setRecords, so only the no-data text is shown
            // and field binding is skipped.
            if(entity.getType()==null){
                textViewNoData.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
                return;
            }else {
                // Both visibilities are reset because a recycled view may last have shown the
                // placeholder.
                textViewNoData.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);
            }
            textViewDate.setText(entity.getCreateTime());
            textViewOrderId.setText(entity.getSysOrderId());
            textViewExpenditure.setText(MathUtil.fenToGroupedYuan(entity.getFee()));
            textViewPhone.setText(entity.getPhone());
            textViewDateType.setText(entity.getNote());
            /*
            0-支出,1-收入,2-未知
             */
            if(TextUtils.equals("0",entity.getType())){
                textViewExpenditureTitle.setText("支出");
                textViewExpenditure.setTextColor(ContextCompat.getColor(context,R.color.red));
            }else if("1".equals(entity.getType())){
                textViewExpenditureTitle.setText("收入");
                textViewExpenditure.setTextColor(ContextCompat.getColor(context,R.color.green));
            }else if("2".equals(entity.getType())){
                textViewExpenditureTitle.setText("未知");
                textViewExpenditure.setTextColor(ContextCompat.getColor(context,R.color.textColorBlackPrimary));
            }
        }
    }

}
