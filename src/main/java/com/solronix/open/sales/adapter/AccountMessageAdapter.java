/*
 * Builds the account message list on top of AbsMessageAdapter, which owns the messages and their
 * setData and addData updates; this class only supplies the row layout and the holder that binds a
 * message.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.holder.AccountMessageViewHolder;

/**
 * List of account messages (type 300), one layout_item_account_message row per message.
 */
public class AccountMessageAdapter extends AbsMessageAdapter<AccountMessageViewHolder> {

    public AccountMessageAdapter(LayoutInflater inflater, MessageContract.View contractView) {
        super(inflater, contractView);
    }

    @Override
    public AccountMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The shared contract view is handed to every holder; inflating with attachToRoot false
        // leaves adding the row to RecyclerView.
        return new AccountMessageViewHolder(inflater.inflate(R.layout.layout_item_account_message, parent, false), contractView);
    }

    @Override
    public void onBindViewHolder(AccountMessageViewHolder holder, int position) {
        holder.bindEntity(getItem(position));
    }
}
