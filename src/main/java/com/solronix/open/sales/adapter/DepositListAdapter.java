/*
 * Binds deposit payments to three-field rows. setData swaps the whole list and redraws; the view
 * supplies both the inflater, taken once from its activity, and the app context used for the money
 * format string. Each bind formats the amount through MathUtil and shows time and order id as they
 * are.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.DepositListContract;
import com.solronix.open.sales.entity.http.resp.DepositDetailListEntity;
import com.solronix.open.sales.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Deposit detail rows: amount, time and order number of each deposit payment.
 */
public class DepositListAdapter extends RecyclerView.Adapter<DepositListAdapter.DepositViewHolder> {
    public DepositListContract.View view;
    public LayoutInflater inflater;
    public List<DepositDetailListEntity> items = new ArrayList<>();

    public DepositListAdapter(DepositListContract.View view) {
        this.view = view;
        // The inflater is taken from the view's activity at construction, so the adapter has to be
        // built once that activity is available.
        inflater = LayoutInflater.from(view.getActivity());
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<DepositDetailListEntity> list) {
        // Clearing and copying keeps the caller's list out of the adapter, so later changes to it
        // show only after another setData.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public DepositViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DepositViewHolder(inflater.inflate(R.layout.layout_item_deposit_list, parent, false));
    }

    @Override
    public void onBindViewHolder(DepositViewHolder holder, int position) {
        DepositDetailListEntity entity = items.get(position);
        // The amount is in fen and is shown as grouped yuan, e.g. "50000" as ￥500.00.
        holder.textViewMoney.setText(String.format(view.getAppContext().getString(R.string.total_money),
                MathUtil.fenToGroupedYuan(entity.getMoney())));
        // Time and order id are shown as the entity holds them, with no formatting.
        holder.textViewTime.setText(entity.getCreateTime());
        holder.textViewOrderId.setText(entity.getOrderId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three text views once per holder, so binding only sets text.
     */
    public static class DepositViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewMoney;
        public TextView textViewTime;
        public TextView textViewOrderId;

        public DepositViewHolder(View itemView) {
            super(itemView);
            textViewMoney = itemView.findViewById(R.id.textView_item_deposit_list_money);
            textViewTime = itemView.findViewById(R.id.textView_item_deposit_list_time);
            textViewOrderId = itemView.findViewById(R.id.textView_item_deposit_list_order_id);
        }
    }
}
