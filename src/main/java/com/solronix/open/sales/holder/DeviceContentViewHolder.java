/*
 * Shows one device entry with its connection state and turns a tap on the row into a connect or
 * disconnect request. bindEntity stores the device as the row's tag and onClick reads it back, so
 * the tap acts on the device bound last.
 */
package com.solronix.open.sales.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.DeviceManagerContract;
import com.solronix.open.sales.entity.DeviceEntity;

public class DeviceContentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.relativeLayout_item_device_manager_container)
    public RelativeLayout mRelativeLayoutContainer;
    @BindView(R.id.imageView_item_device_manager_content)
    public ImageView mImageView;
    @BindView(R.id.textView_item_device_manager_content_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_item_device_manager_content_mac)
    public TextView mTextViewMac;
    @BindView(R.id.textView_item_device_manager_content_state)
    public TextView mTextViewState;

    public DeviceManagerContract.View contractView;

    public DeviceContentViewHolder(DeviceManagerContract.View contractView,View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.contractView = contractView;
    }

    public void bindEntity(DeviceEntity entity) {
        // The connected and unconnected states differ in icon, in the colors of the serial and
        // state text, and in the state string; the name color is the same in both.
        if (entity.isConnected()) {
            mImageView.setImageResource(R.drawable.icon_zh_equipment);
            mTextViewName.setTextColor(ContextCompat.getColor(contractView.getAppContext(), R.color.textColorBlackPrimary));
            mTextViewMac.setTextColor(ContextCompat.getColor(contractView.getAppContext(), R.color.orange));
            mTextViewState.setTextColor(ContextCompat.getColor(contractView.getAppContext(), R.color.green));
            mTextViewState.setText(R.string.connected);
        } else {
            mImageView.setImageResource(R.drawable.icon_zh_equipment_gray);
            mTextViewName.setTextColor(ContextCompat.getColor(contractView.getAppContext(), R.color.textColorBlackPrimary));
            mTextViewMac.setTextColor(ContextCompat.getColor(contractView.getAppContext(), R.color.textColorBlackThird));
            mTextViewState.setTextColor(ContextCompat.getColor(contractView.getAppContext(), R.color.textColorBlackSecond));
            mTextViewState.setText(R.string.did_not_connect);
        }
        mTextViewName.setText(entity.getName() + " " + entity.getAddress());
        // Shows five characters of the serial, indexes 12 to 16, in parentheses: a serial
        // "AA:BB:CC:DD:EE:FF" gives "(EE:FF)". A serial shorter than 17 characters makes this call
        // throw.
        mTextViewMac.setText("(" + entity.getSerial().subSequence(12, 17) + ")");
        mRelativeLayoutContainer.setTag(entity);
    }

    @OnClick(R.id.relativeLayout_item_device_manager_container)
    public void onClick(View view) {
        if (null != view.getTag() && view.getTag() instanceof DeviceEntity) {
            DeviceEntity deviceEntity = (DeviceEntity) view.getTag();
            // A tap toggles the connection: an unconnected device is passed to connect, while a
            // connected one triggers disconnect, which takes no device.
            if (!deviceEntity.isConnected()) {
                contractView.connect(deviceEntity);
            } else {
                contractView.disconnect();
            }
        }
    }
}
