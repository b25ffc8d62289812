package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.ReplaceCardStepTwoContract;
import com.solronix.open.sales.entity.http.CallLogEntity;
import com.solronix.open.sales.holder.CallLogViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Input rows for the numbers of the card's recent calls. It starts with as many empty rows as the
 * check takes at most (maxCallLog); the list handed back by the check replaces them. Every
 * entry's number is kept non-null, since the presenter reads the length of each.
 */
public class ReplaceCardCallLogAdapter extends RecyclerView.Adapter<CallLogViewHolder> {
    public LayoutInflater inflater;
    public List<CallLogEntity> dataList = new ArrayList<>();

    public ReplaceCardCallLogAdapter(ReplaceCardStepTwoContract.View view, String maxCallLog) {
        inflater = LayoutInflater.from(view.getActivity());
        int count = 0;
        if (!TextUtils.isEmpty(maxCallLog)) {
            try {
                count = Integer.parseInt(maxCallLog.trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        for (int i = 0; i < count; i++) {
            dataList.add(emptyEntry());
        }
    }

    private static CallLogEntity emptyEntry() {
        CallLogEntity entity = new CallLogEntity();
        entity.setMail("");
        return entity;
    }

    public List<CallLogEntity> getDataList() {
        return dataList;
    }

    /**
     * Replaces the rows; a null list keeps the current ones.
     */
    public void setDataList(List<CallLogEntity> list) {
        if (list == null) {
            return;
        }
        dataList = new ArrayList<>();
        for (CallLogEntity entity : list) {
            if (entity.getMail() == null) {
                entity.setMail("");
            }
            dataList.add(entity);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallLogViewHolder(inflater.inflate(R.layout.layout_item_replace_card_call_log, parent, false));
    }

    @Override
    public void onBindViewHolder(CallLogViewHolder holder, int position) {
        holder.bindEntity(position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
