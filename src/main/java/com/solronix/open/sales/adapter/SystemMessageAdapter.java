/*
 * Serves three message types with one row layout on top of AbsMessageAdapter, which owns the list
 * and its setData and addData updates.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.holder.SystemMessageViewHolder;

/**
 * List of system, activity and popularize messages (types 600, 500 and 700), one
 * layout_item_system_message row per message.
 */
public class SystemMessageAdapter extends AbsMessageAdapter<SystemMessageViewHolder> {

    public SystemMessageAdapter(LayoutInflater inflater, MessageContract.View contractView) {
        super(inflater, contractView);
    }

    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SystemMessageViewHolder(inflater.inflate(R.layout.layout_item_system_message, parent, false), contractView);
    }

    @Override
    public void onBindViewHolder(SystemMessageViewHolder holder, int position) {
        // There is a single view type for all three message types, so the holder's bindMessage
        // gets each message as is from the base list.
        holder.bindMessage(getItem(position));
    }
}
