/*
 * Binds the merchant's users to plain three-text rows. The view is only read at construction for
 * its activity's inflater; setData replaces the list and redraws, and each bind copies name, phone
 * and creation time straight into the holder's text views.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.UserListContract;
import com.solronix.open.sales.entity.http.resp.UserListInfoRespEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's users: name, phone number and creation time of each.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
    public LayoutInflater inflater;
    public List<UserListInfoRespEntity.InfoEntity> items = new ArrayList<>();

    public UserListAdapter(UserListContract.View view) {
        // The view is not kept; only the inflater from its activity is, so the adapter needs that
        // activity at construction.
        inflater = LayoutInflater.from(view.getActivity());
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<UserListInfoRespEntity.InfoEntity> list) {
        // Null empties the list; the caller's list is copied, not kept.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.layout_item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        UserListInfoRespEntity.InfoEntity entity = items.get(position);
        holder.textViewName.setText(entity.getUserName());
        holder.textViewPhone.setText(entity.getPhone());
        // The creation time is shown as the entity holds it, with no formatting.
        holder.textViewCreateTime.setText(entity.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName;
        public TextView textViewPhone;
        public TextView textViewCreateTime;

        public UserViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder, so binding only sets text.
            textViewName = itemView.findViewById(R.id.textView_item_user_list_name);
            textViewPhone = itemView.findViewById(R.id.textView_item_user_list_phone);
            textViewCreateTime = itemView.findViewById(R.id.textView_item_user_list_create_time);
        }
    }
}
