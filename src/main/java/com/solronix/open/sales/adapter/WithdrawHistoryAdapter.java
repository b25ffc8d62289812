/*
 * Binds a withdraw history list with two row types. Title rows show the item data as text, and
 * record rows show the fields of a WithdrawHistoryFormatEntity with a colored status. Each record
 * row gets its data as a view tag and a new ItemClickListener, which reads that tag back to open
 * the detail screen. The listener also reads the public context field, so the two classes share
 * it.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.WithdrawHistoryFormatEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;

public class WithdrawHistoryAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {

    /**
     * Read by ItemClickListener to start the detail activity, and here for status colors.
     */
    public Context context;

    public WithdrawHistoryAdapter(Context context) {
        super(null);
        this.context = context;
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_withdraw_history);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));
                break;
            case 1:
                // The tag and listener are set before the type check, so a row holding other data
                // still gets a click handler; the listener ignores such tags.
                View view = helper.getView(R.id.relativeLayout_withdraw_history_item);
                view.setTag(item.getData());
                // A fresh listener on each bind holds only the adapter reference, so nothing from
                // an earlier row is kept.
                view.setOnClickListener(new ItemClickListener(this));
                if (item.getData() instanceof WithdrawHistoryFormatEntity) {
                    WithdrawHistoryFormatEntity entity = (WithdrawHistoryFormatEntity) item.getData();
                    helper.setText(R.id.textView_withdraw_history_item_order_num, entity.getOrderNum())
                            .setText(R.id.textView_withdraw_history_item_money, entity.getMoney())
                            .setText(R.id.textView_withdraw_history_item_time, entity.getTime())
                            .setText(R.id.textView_withdraw_history_item_expenditure_account, entity.getExpenditureAccount())
                            .setText(R.id.textView_withdraw_history_item_type, entity.getType());
                    //状态  1：进行中  2：成功  3：失败
                    if ("1".equals(entity.getOrderStatus())) {
                        // Statuses 1 and 3 share red and 2 is blue. Any other status, null
                        // included, leaves the recycled view's previous text and color in place.
                        helper.setText(R.id.textView_withdraw_history_item_order_status, "进行中");
                        helper.setTextColor(R.id.textView_withdraw_history_item_order_status, ContextCompat.getColor(context, R.color.red));
                    } else if ("2".equals(entity.getOrderStatus())) {
                        helper.setText(R.id.textView_withdraw_history_item_order_status, "成功");
                        helper.setTextColor(R.id.textView_withdraw_history_item_order_status, ContextCompat.getColor(context, R.color.blue));
                    } else if ("3".equals(entity.getOrderStatus())) {
                        helper.setText(R.id.textView_withdraw_history_item_order_status, "失败");
                        helper.setTextColor(R.id.textView_withdraw_history_item_order_status, ContextCompat.getColor(context, R.color.red));
                    }
                }
                break;
            default:
                break;
        }
    }

}
