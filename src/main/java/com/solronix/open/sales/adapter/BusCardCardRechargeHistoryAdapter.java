/*
 * Renders a recharge history list with three row layouts chosen by each item's type: 0 is a title
 * row, 1 an order row, and 2 a fixed header with nothing bound. BaseMultiItemQuickAdapter inflates
 * the layout registered through addItemType for the row's view type and then calls convert, which
 * fills the views from item.title or from item.date and item.order. Order rows show the trade fee
 * string read as an integer, divided by 100 with integer division and suffixed with "元". The order
 * status code selects both a status string resource and a text color.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.view.BusCardRechargesItemEntity;

import java.util.List;

public class BusCardCardRechargeHistoryAdapter extends BaseMultiItemQuickAdapter<BusCardRechargesItemEntity, BaseViewHolder> {

    public Context context;

    public BusCardCardRechargeHistoryAdapter(Context context, List<BusCardRechargesItemEntity> data) {
        super(data);
        this.context = context;
        // These type values must match what items report as their type for convert to see the
        // matching layout.
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_beijing_bus_card_card_recharge_history_data);
        addItemType(2,R.layout.layout_item_beijing_bus_card_card_recharge_history_title);
    }

    @Override
    public void convert(BaseViewHolder helper, BusCardRechargesItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_common_history_title, item.title);
                break;
            // The header layout is static, so nothing is bound for type 2.
            case 2:
                break;
            case 1:
                helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_date, item.date);
                String price = item.order.getTradeFee();
                // An empty or null fee skips the price line entirely, leaving whatever a recycled
                // row last showed there.
                if (!TextUtils.isEmpty(price)) {
                    int tradeFee = 0;
                    try {
                        // A non-numeric or out-of-int-range string leaves tradeFee at 0, shown as
                        // "0元".
                        tradeFee = Integer.valueOf(price);
                    } catch (NumberFormatException e) {
                        // 金额格式错误时按0显示
                    }
                    // Integer division drops the remainder: "1550" shows "15元" and "99" shows
                    // "0元".
                    helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_price, tradeFee / 100 + "元");
                }
                String orderStatus = item.order.getOrderStatus();
                // The status must be non-null, because a switch on a null String throws
                // NullPointerException; codes outside "1" to "9" leave the status text and color
                // untouched.
                switch (orderStatus) {
                    case "1"://待支付
                        // setText returns the helper, so setTextColor chains onto the same view;
                        // the color is resolved against the adapter's stored context.
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.not_yet_paid).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.textColorBlackSecond));
                        break;
                    case "2"://支付中
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.pay_in_progress).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.orange));
                        break;
                    case "3"://已支付未充值
                        // Paid orders that were not recharged, here and in case "5", are shown in
                        // red.
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.already_paid_not_yet_recharge).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.red));
                        break;
                    case "4"://充值成功
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.recharge_success).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.green));
                        break;
                    case "5"://已支付充值失败
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.already_paid_recharge_fail).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.red));
                        break;
                    case "6"://退款
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.has_been_refunds).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.textColorBlackSecond));
                        break;
                    case "7"://超时则关闭
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.payment_has_timeout_and_has_been_closed).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.textColorBlackSecond));
                        break;
                    case "8"://待支付则关闭
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.not_yet_paid_has_been_closed).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.textColorBlackSecond));
                        break;
                    case "9"://支付失败则关闭
                        helper.setText(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, R.string.payment_has_been_failed_and_has_been_closed).setTextColor(R.id.textView_beijing_bus_card_card_recharge_history_activity_item_status, ContextCompat.getColor(context,R.color.textColorBlackSecond));
                        break;
                }
                break;
        }
    }
}
