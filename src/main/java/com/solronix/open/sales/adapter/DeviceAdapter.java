package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.DeviceManagerContract;
import com.solronix.open.sales.entity.view.DeviceItemEntity;
import com.solronix.open.sales.holder.DeviceContentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanned readers of the device manager. Rows come as the repository builds them: a header of
 * type 1 before the enabled devices, a header of type 2 before the others, and a device row
 * (type 3) for each device; a tap on a device row connects or disconnects it.
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public DeviceManagerContract.View contractView;
    public LayoutInflater inflater;
    public List<DeviceItemEntity> items = new ArrayList<>();

    public DeviceAdapter(DeviceManagerContract.View contractView, LayoutInflater inflater) {
        this.contractView = contractView;
        this.inflater = inflater;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setDevices(List<DeviceItemEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DeviceItemEntity.TYPE_DATA) {
            return new DeviceContentViewHolder(contractView,
                    inflater.inflate(R.layout.layout_item_device_content, parent, false));
        }
        return new TitleViewHolder(inflater.inflate(R.layout.layout_item_device_title, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceItemEntity item = items.get(position);
        if (holder instanceof DeviceContentViewHolder) {
            ((DeviceContentViewHolder) holder).bindEntity(item.getDevice());
        } else {
            ((TitleViewHolder) holder).textViewTitle.setText(
                    item.getType() == DeviceItemEntity.TYPE_NON_DATA_1 ? "我的设备" : "其他设备");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Header row over a group of devices.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textView_item_device_title);
        }
    }
}
