/*
 * Lists the message centre's sessions. setSessions swaps the whole list and redraws every row;
 * each row is inflated from layout_item_message_sessions and given the contract view, and binding
 * passes the session to the holder. The inflater comes from the caller.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.holder.MessageSessionsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's sessions, one row per message type.
 */
public class MessageSessionsAdapter extends RecyclerView.Adapter<MessageSessionsViewHolder> {
    public LayoutInflater inflater;
    public MessageCenterContract.View contractView;
    public List<MessageSessionEntity> sessions = new ArrayList<>();

    public MessageSessionsAdapter(LayoutInflater inflater, MessageCenterContract.View contractView) {
        this.inflater = inflater;
        this.contractView = contractView;
    }

    /**
     * Replaces the rows with the given sessions; null empties the list.
     */
    public void setSessions(List<MessageSessionEntity> list) {
        // The list is cleared and copied, not kept, so a later change to the caller's list shows
        // only after another setSessions.
        sessions.clear();
        if (list != null) {
            sessions.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public MessageSessionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageSessionsViewHolder(inflater.inflate(R.layout.layout_item_message_sessions, parent, false),
                contractView);
    }

    @Override
    public void onBindViewHolder(MessageSessionsViewHolder holder, int position) {
        // position is below getItemCount, which is the size of this same list.
        holder.bindEntity(sessions.get(position));
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }
}
