/*
 * Binds job numbers to swipeable rows. The view gives the inflater, taken from its activity at
 * construction, and is handed to every holder so a row's delete button can reach it; setData
 * replaces the list and redraws.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.JobNumbersContract;
import com.solronix.open.sales.entity.http.resp.JobNumbersEntity;
import com.solronix.open.sales.holder.JobNumbersViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's job numbers, one swipeable row each; the row's delete button asks the view to
 * confirm.
 */
public class JobNumbersAdapter extends RecyclerView.Adapter<JobNumbersViewHolder> {
    public JobNumbersContract.View contractView;
    public LayoutInflater inflater;
    public List<JobNumbersEntity> items = new ArrayList<>();

    public JobNumbersAdapter(JobNumbersContract.View contractView) {
        this.contractView = contractView;
        inflater = LayoutInflater.from(contractView.getActivity());
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<JobNumbersEntity> list) {
        // Null empties the list; the caller's list is copied, not kept.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public JobNumbersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobNumbersViewHolder(inflater.inflate(R.layout.layout_item_job_number, parent, false), contractView);
    }

    @Override
    public void onBindViewHolder(JobNumbersViewHolder holder, int position) {
        // The holder gets the position along with the entity, taken at bind time; setData's full
        // redraw rebinds every row so these positions match the new list.
        holder.bindEntity(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
