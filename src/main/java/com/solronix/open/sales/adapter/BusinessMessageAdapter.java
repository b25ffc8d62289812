/*
 * Supplies the business message rows on top of AbsMessageAdapter, which keeps the messages and
 * applies setData and addData; only inflation and binding are defined here.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.holder.BusinessMessageViewHolder;

/**
 * List of business messages (type 200), one layout_item_business_message row per message.
 */
public class BusinessMessageAdapter extends AbsMessageAdapter<BusinessMessageViewHolder> {

    public BusinessMessageAdapter(LayoutInflater inflater, MessageContract.View contractView) {
        super(inflater, contractView);
    }

    @Override
    public BusinessMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusinessMessageViewHolder(inflater.inflate(R.layout.layout_item_business_message, parent, false), contractView);
    }

    @Override
    public void onBindViewHolder(BusinessMessageViewHolder holder, int position) {
        // getItem reads the base class's list, so position must be below getItemCount; each bind
        // hands the whole message to the holder.
        holder.bindEntity(getItem(position));
    }
}
