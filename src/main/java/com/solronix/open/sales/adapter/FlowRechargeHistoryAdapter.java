/*
 * Binds a grouped recharge history with two row types. Type 0 is a month header and type 1 is a
 * record showing date, price with a payment icon, a status label, the formatted phone, order id
 * and face value. Each switch sets or clears its view in every branch, so a recycled row doesn't
 * keep an icon or status from an earlier record.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.view.FlowRechargesItemEntity;
import com.solronix.open.sales.utils.PhoneNumberUtil;

import java.util.List;

public class FlowRechargeHistoryAdapter extends BaseMultiItemQuickAdapter<FlowRechargesItemEntity, BaseViewHolder> {
    public Context context;

    public FlowRechargeHistoryAdapter(Context context, List<FlowRechargesItemEntity> data) {
        super(data);
        this.context = context;
        // The view type numbers here must match what FlowRechargesItemEntity reports, since
        // convert switches on the same 0 and 1.
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_flow_recharge_history);
    }

    @Override
    public void convert(BaseViewHolder helper, FlowRechargesItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_common_history_title, item.monthLabel);
                break;
            case 1:
                // The timestamp string is shown as given, with no formatting.
                helper.setText(R.id.textView_flow_recharge_history_item_date, item.timeStamp);
                TextView textView = helper.getView(R.id.textView_flow_recharge_history_item_price);
                // The price is in fen. A non-numeric value is shown as 0, and an empty one clears
                // the text.
                String price = item.history.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    int priceInt;
                    try {
                        // Parsing as int means an amount with a decimal point also falls into the
                        // catch and shows as 0.
                        priceInt = Integer.valueOf(price);
                    } catch (NumberFormatException e) {
                        priceInt = 0;
                    }
                    // The float division turns fen into yuan. For example, "1234" becomes 12.34
                    // before the string resource formats it.
                    textView.setText(context.getString(R.string.price_value_keep_two_digits, ((float) priceInt / 100)));
                } else {
                    textView.setText("");
                }
                // String.valueOf lets the pay type be matched against text codes. Codes 1, 2 and 3
                // pick the three pay icons, and anything else removes the left drawable.
                switch (String.valueOf(item.history.getPayType())) {
                    case "1":
                        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_solronix_pay_small), null, null, null);
                        break;
                    case "2":
                        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_wechat_pay_small), null, null, null);
                        break;
                    case "3":
                        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_alipay_pay_small), null, null, null);
                        break;
                    default:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                }
                // Each state code from 1 to 6 sets its own label and color. The view is made
                // visible again each time, because the default branch hides it for unknown states
                // and rows are recycled.
                switch (item.history.getState()) {
                    case "1":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true)
                                .setText(R.id.textView_flow_recharge_history_item_status, R.string.not_yet_paid)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    case "2":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true)
                                .setText(R.id.textView_flow_recharge_history_item_status, R.string.pay_fail)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status, ContextCompat.getColor(context, R.color.orange));
                        break;
                    // States 3 and 4 both mean paid but not yet credited or failed, so they share
                    // red to stand out.
                    case "3":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true)
                                .setText(R.id.textView_flow_recharge_history_item_status, R.string.already_paid_not_yet_recharge)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status, ContextCompat.getColor(context, R.color.red));
                        break;
                    case "4":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true)
                                .setText(R.id.textView_flow_recharge_history_item_status, R.string.already_paid_recharge_fail)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status, ContextCompat.getColor(context, R.color.red));
                        break;
                    case "5":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true)
                                .setText(R.id.textView_flow_recharge_history_item_status, R.string.recharge_success)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status, ContextCompat.getColor(context, R.color.green));
                        break;
                    case "6":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true)
                                .setText(R.id.textView_flow_recharge_history_item_status, R.string.has_been_closed)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    default:
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, false);
                        break;
                }
                // Face value is proNum joined directly with proUnit. Unlike FlowRechargeAdapter
                // there is no division by 100, so "1000" with unit "M" shows as 1000M.
                helper.setText(R.id.textView_flow_recharge_history_item_desc, PhoneNumberUtil.formatPhoneNumber(item.history.getPhone()))
                        .setText(R.id.textView_flow_recharge_history_item_order_id, item.history.getOrderId())
                        .setText(R.id.textView_flow_recharge_history_item_face_value, item.history.getProNum() + item.history.getProUnit());
                break;
        }

    }
}
