/*
 * Binds a recharge history list made of month headers and record rows. Each record shows the
 * system order id, creation time, and fee converted from fen by MathUtil. It also shows a payment
 * icon chosen by type and a colored result label chosen by order status. A type-1 row is filled
 * only when its data is a RechargeHistoryFormatEntity.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.RechargeHistoryFormatEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.MathUtil;

public class RechargeHistoryAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {
    public Context context;


    public RechargeHistoryAdapter(Context context) {
        // Passes null, so the adapter starts with no rows.
        super(null);
        this.context = context;
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_recharge_history);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));
                break;
            case 1:
                if (item.getData() instanceof RechargeHistoryFormatEntity) {
                    RechargeHistoryFormatEntity data = (RechargeHistoryFormatEntity) item.getData();
                    helper.setText(R.id.textView_recharge_history_item_order_num,data.getSysOrderId())
                            .setText(R.id.textView_recharge_history_item_date,data.getCreateTime())
                            .setText(R.id.textView_recharge_history_item_money,String.format(context.getString(R.string.total_money), MathUtil.fenToGroupedYuan(data.getRechFee())));

                    // Only type "2" gets the WeChat icon. Every other value, including null, falls
                    // back to the Alipay icon.
                    if ("2".equals(data.getType())) {
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_wechat_pay));
                    } else {
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_alipay_pay));
                    }
                    // Status "2" is the only success case and shows green. Status "4" reads as not
                    // paid, and every other status, null included, reads as failed; both of these
                    // are red.
                    if (!"2".equals(data.getOrderStatus())) {
                        if ("4".equals(data.getOrderStatus())) {
                            helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.not_pay);
                        } else {
                            helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.recharge_fail);
                        }

                        helper.setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.red));
                    } else {
                        helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.recharge_success);
                        helper.setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.green));

                    }
                }

                break;
        }

    }
}
