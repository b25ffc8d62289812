/*
 * Binds a history list of month headers (type 0) and donation or expense records (type 1). Header
 * text is the item's data turned into a string. A record row is filled only when its data is a
 * RechargeDonateEntity: order id, formatted time, amount converted from fen, phone and info text.
 * The result code then picks the label and the money color.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.RechargeDonateEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;

public class RechargeDonateAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {
    public Context context;

    public RechargeDonateAdapter(Context context) {
        // Passes null, so the adapter begins with no rows.
        super(null);
        this.context = context;
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_recharge_donate);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                // For headers the data object itself is the title, for example a month string.
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));
                break;
            case 1:
                // A type-1 row whose data is not a RechargeDonateEntity is left untouched.
                if (item.getData() instanceof RechargeDonateEntity) {
                    RechargeDonateEntity data = (RechargeDonateEntity) item.getData();
                    helper.setText(R.id.textView_item_recharge_donate_order_id,data.getOrderId())
                            .setText(R.id.textView_item_recharge_donate_time, DateUtil.formatTime(data.getCreateTime()))
                            .setText(R.id.textView_item_recharge_donate_money, String.format(context.getString(R.string.total_money), MathUtil.fenToGroupedYuan(data.getValue())))
                            .setText(R.id.textView_item_recharge_donate_phone,PhoneNumberUtil.formatPhoneNumber(data.getPhone()))
                            .setText(R.id.textView_item_recharge_donate_type,data.getInfo());

                    // The phone and its title are shown only for entries whose info mentions
                    // opening a card ("开卡"). Both views are toggled together so the label never
                    // appears without a number.
                    if(data.getInfo().contains("开卡")){
                        helper.setVisible(R.id.textView_item_recharge_donate_phone,true);
                        helper.setVisible(R.id.textView_item_recharge_donate_phone_title,true);
                    }else{
                        helper.setVisible(R.id.textView_item_recharge_donate_phone,false);
                        helper.setVisible(R.id.textView_item_recharge_donate_phone_title,false);
                    }

                    // Results 1 and 4 are both shown as a gift in green, 2 as an expense in red,
                    // and 3 as a refund in green. Any other result sets neither the label nor the
                    // color.
                    if ("1".equals(data.getResult())||"4".equals(data.getResult())) {
                        helper.setText(R.id.textView_item_recharge_donate_consume_type, "赠送");
                        helper.setTextColor(R.id.textView_item_recharge_donate_money, ContextCompat.getColor(context, R.color.green));
                    } else if ("2".equals(data.getResult())) {
                        helper.setText(R.id.textView_item_recharge_donate_consume_type, "支出");
                        helper.setTextColor(R.id.textView_item_recharge_donate_money, ContextCompat.getColor(context, R.color.red));
                    } else if ("3".equals(data.getResult())) {
                        helper.setText(R.id.textView_item_recharge_donate_consume_type, "返还");
                        helper.setTextColor(R.id.textView_item_recharge_donate_money, ContextCompat.getColor(context, R.color.green));

                    }
                }
                break;
        }

    }
}
