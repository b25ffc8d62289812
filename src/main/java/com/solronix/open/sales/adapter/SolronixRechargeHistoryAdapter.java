/*
 * Binds a recharge history list with two row types. Title rows show the item data as text. Record
 * rows show order id, formatted time, pay money, phone, face value, an optional remark, a pay-type
 * icon and a colored state label from a SolronixRechargeHistoryEntity. Rows are recycled, so each
 * record binding sets the remark visibility, icon and state color on every branch instead of
 * relying on layout defaults.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;

/**
 * 充值记录适配器
 */

public class SolronixRechargeHistoryAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {

    /**
     * Supplies the format string, drawables and colors read in convert.
     */
    public Context context;

    /**
     * View type 0 is the shared section title row and type 1 is a recharge record. A type 1 row
     * whose data is not a SolronixRechargeHistoryEntity is left unbound.
     */
    public SolronixRechargeHistoryAdapter(Context context) {
        super(null);
        this.context = context;
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_solronix_recharge_history);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));
                break;
            case 1:
                if (item.getData() instanceof SolronixRechargeHistoryEntity) {
                    SolronixRechargeHistoryEntity entity = (SolronixRechargeHistoryEntity) item.getData();
                    // Pay money goes through MathUtil.fenToGroupedYuan before filling the
                    // total_money format. The face value drops its last two characters before the
                    // unit is appended, so 5000 shows as 50 followed by the unit. It needs at
                    // least two characters, or substring throws.
                    helper.setText(R.id.textView_recharge_history_item_order_num, entity.getOrderId())
                            .setText(R.id.textView_recharge_history_item_date, DateUtil.formatDateTime(entity.getCreateTime()))
                            .setText(R.id.textView_recharge_history_item_money, String.format(context.getString(R.string.total_money), MathUtil.fenToGroupedYuan(entity.getPayMoney())))
                            .setText(R.id.textView_recharge_history_item_phone, PhoneNumberUtil.formatPhoneNumber(entity.getPhone()))
                            .setText(R.id.textView_recharge_history_item_face_value, entity.getFaceFee().substring(0, entity.getFaceFee().length() - 2) + "元");

                    // A null or empty special explanation hides the remark row, and any other text
                    // is shown there. Visibility is set both ways because a recycled row may still
                    // carry the previous row's state.
                    if (TextUtils.isEmpty(entity.getSpecialExplain())) {
                        helper.setVisible(R.id.linearLayout_recharge_history_item_remark, false);
                    } else {
                        helper.setText(R.id.linearLayout_recharge_history_item_remark, ((SolronixRechargeHistoryEntity) item.getData()).getSpecialExplain())
                                .setVisible(R.id.linearLayout_recharge_history_item_remark, true);
                    }
                    // Any pay type other than 1 or 2, including null, falls to the last icon; for
                    // example, 3 and an unknown 9 both get it.
                    if ("1".equals(entity.getPayType())) {//1：线下结算（开卡）；2：微信；3：支付宝
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.pay_icon_kaika));
                    } else if ("2".equals(entity.getPayType())) {
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_wechat_pay));
                    } else {
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_alipay_pay));
                    }
                    TextView stateView = helper.getView(R.id.textView_recharge_history_recharge_fail);
                    // Saves the layout's original text color on the view's first bind, before any
                    // state can turn it green. Later non-success states on the recycled view
                    // restore that color.
                    if (stateView.getTag() == null) {
                        stateView.setTag(stateView.getCurrentTextColor());
                    }
                    //状态：1 支付失败  2 充值处理中  4 充值成功  0 等待支付  其他 充值失败
                    if ("4".equals(entity.getState())) {
                        // State 4 shows green; other states use the layout's text color.
                        helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.recharge_success).setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.green));
                    } else {
                        // In this chained ternary, 1, 2 and 0 each get their own label. Any other
                        // state, null included, gets the last label, all in the saved original
                        // color.
                        helper.setText(R.id.textView_recharge_history_recharge_fail, "1".equals(entity.getState()) ? "支付失败" : "2".equals(entity.getState()) ? "充值处理中" : "0".equals(entity.getState()) ? "等待支付" : "充值失败")
                                .setTextColor(R.id.textView_recharge_history_recharge_fail, (Integer) stateView.getTag());
                    }
                }
                break;
            default:
                break;
        }
    }

}
