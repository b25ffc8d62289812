/*
 * Adds the recharge message row on top of AbsMessageAdapter, which keeps the messages and handles
 * setData and addData.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.holder.RechargeMessageViewHolder;

/**
 * List of recharge messages (type 400), one layout_item_recharge_message row per message.
 */
public class RechargeMessageAdapter extends AbsMessageAdapter<RechargeMessageViewHolder> {

    public RechargeMessageAdapter(LayoutInflater inflater, MessageContract.View contractView) {
        super(inflater, contractView);
    }

    @Override
    public RechargeMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The contract view goes into each holder along with the inflated row.
        return new RechargeMessageViewHolder(inflater.inflate(R.layout.layout_item_recharge_message, parent, false), contractView);
    }

    @Override
    public void onBindViewHolder(RechargeMessageViewHolder holder, int position) {
        // This holder binds through bindMessage rather than bindEntity; getItem reads the base
        // class's list.
        holder.bindMessage(getItem(position));
    }
}
