package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the message list adapters: holds the messages of one message type, which setData
 * replaces and addData extends. Each subclass inflates its own row and binds it to a message.
 */
public abstract class AbsMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public LayoutInflater inflater;
    public MessageContract.View contractView;
    public List<MessageEntity> messages = new ArrayList<>();

    public AbsMessageAdapter(LayoutInflater inflater, MessageContract.View contractView) {
        this.inflater = inflater;
        this.contractView = contractView;
    }

    /**
     * Replaces the list; null empties it.
     */
    public void setData(List<MessageEntity> data) {
        messages.clear();
        if (data != null) {
            messages.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current rows; a null or empty page changes nothing.
     */
    public void addData(List<MessageEntity> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = messages.size();
        messages.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public MessageEntity getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
