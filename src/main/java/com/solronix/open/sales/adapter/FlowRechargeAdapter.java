/*
 * A RecyclerView adapter for picking one recharge option from a list. Before server data arrives
 * it shows six fixed placeholder rows, with the price hidden and clicks ignored. setData swaps in
 * real entries and sets loaded, which unlocks selection. The click handler and updateView share
 * selectedIndex: a click re-binds the old and new rows so only one is highlighted, then reports
 * the price and position to the contract view.
 */
package com.solronix.open.sales.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.FlowRechargeContract;
import com.solronix.open.sales.entity.http.RechargeEntity;
import com.solronix.open.sales.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowRechargeAdapter extends RecyclerView.Adapter<FlowRechargeAdapter.FlowRechargeViewHolder> {
    public LayoutInflater inflater;
    public FlowRechargeContract.View view;
    /**
     * Index into items of the highlighted row, or -1 when nothing is selected.
     */
    public AtomicInteger selectedIndex = new AtomicInteger(-1);
    public List<RechargeEntity> items;
    /**
     * False while the placeholders from reset are shown. It gates clicks, price visibility and
     * getSelectedEntity.
     */
    public boolean loaded = false;

    public FlowRechargeAdapter(FlowRechargeContract.View view) {
        this.view = view;
        inflater = LayoutInflater.from(view.getAppContext());
        items = new ArrayList<>();
        reset();
    }

    public int getSelectedPosition() {
        return selectedIndex.get();
    }

    @Override
    public FlowRechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlowRechargeViewHolder(inflater.inflate(R.layout.layout_item_flow_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(FlowRechargeViewHolder holder, int position) {
        holder.updateView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is ignored and keeps the current rows. selectedIndex is not cleared here, so if
     * no entry is marked "1" the earlier index stays.
     */
    public void setData(List<RechargeEntity> itemData) {
        if (itemData != null) {
            this.loaded = true;
            items.clear();
            for (int i = 0; i < itemData.size(); i++) {
                RechargeEntity rechargeEntity = itemData.get(i);
                // If several entries are marked "1", the last one wins. For example, marks at 1
                // and 3 leave index 3.
                if (TextUtils.equals(rechargeEntity.getSelected(), "1")) {
                    selectedIndex.set(i);
                }
                items.add(rechargeEntity);
            }
            notifyDataSetChanged();
        }
    }

    public RechargeEntity getSelectedEntity(){
        int index = selectedIndex.get();
        // The index may be -1 or may point past a shorter list that setData loaded, so both bounds
        // are checked. Before loading, the result is always null.
        if (loaded && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    public void reset() {
        // Clears the selection and loaded before refilling, so the placeholders can't be picked.
        selectedIndex.set(-1);
        this.loaded = false;
        items.clear();
        items.add(new RechargeEntity("1000","2","1000","1000","元","0"));
        items.add(new RechargeEntity("2000","2","2000","2000","元","0"));
        items.add(new RechargeEntity("3000","2","3000","3000","元","0"));
        items.add(new RechargeEntity("5000","2","5000","5000","元","0"));
        items.add(new RechargeEntity("10000","2","10000","10000","元","0"));
        items.add(new RechargeEntity("20000","2","20000","20000","元","0"));
        notifyDataSetChanged();
    }

    public class FlowRechargeViewHolder extends RecyclerView.ViewHolder {
        public TextView flowText;
        public TextView priceText;
        public LinearLayout container;

        private FlowRechargeViewHolder(View itemView) {
            super(itemView);
            flowText = itemView.findViewById(R.id.textView_item_flow_recharge_flow);
            priceText = itemView.findViewById(R.id.textView_item_flow_recharge_price);
            container = itemView.findViewById(R.id.linearLayout_item_flow_recharge_foreground_container);
            container.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Placeholder rows can't be selected.
                    if(!loaded){
                        return;
                    }
                    int position = getAdapterPosition();
                    // Re-binds the previously selected row so that it drops its highlight.
                    if (selectedIndex.get() != -1) {
                        notifyItemChanged(selectedIndex.get());
                    }
                    selectedIndex.set(position);
                    notifyItemChanged(position);
                    view.onSelectPrice(items.get(position).getPrice(),position);
                }
            });
        }

        private void updateView(RechargeEntity entity) {
            priceText.setText("售价"+ MathUtil.fenToGroupedYuan(entity.getPrice())+"元");
            // Integer division drops the remainder, so "1050" shows as 10 followed by the unit.
            int flowsum = Integer.parseInt(entity.getProNum())/100;
            flowText.setText(flowsum+entity.getProUnit());

            // Status "0" disables the row and greys its text in the unselected branch.
            if("0".equals(entity.getStatus())){
                container.setEnabled(false);
            }else{
                container.setEnabled(true);
            }

            // Highlight depends on the current adapter position, which is why clicks call
            // notifyItemChanged on both rows.
            if (getAdapterPosition() == selectedIndex.get()) {

                container.setBackgroundResource(R.color.lightOrange);
                priceText.setTextColor(ContextCompat.getColor(view.getAppContext(), R.color.orange));
                flowText.setTextColor(ContextCompat.getColor(view.getAppContext(), R.color.orange));
            } else {
                priceText.setTextColor(ContextCompat.getColor(view.getAppContext(), R.color.textColorBlackSecond));
                flowText.setTextColor(ContextCompat.getColor(view.getAppContext(), "0".equals(entity.getStatus())?R.color.gray:R.color.textColorBlackPrimary));
                container.setBackgroundResource(R.drawable.selector_bg_select_white);
            }

            // Prices of placeholder rows stay hidden until real data is loaded.
            if (!loaded) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
            }
        }
    }
}
