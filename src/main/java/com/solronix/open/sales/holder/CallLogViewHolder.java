package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.CallLogEntity;

/**
 * One input row of the call log check: the number typed goes straight into the bound entry, and
 * the clear button (CallLogViewHolder$2) shows while the field holds text.
 */
public class CallLogViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.textView_item_call_log_index)
    public TextView textViewIndex;
    @BindView(R.id.editText_item_call_log)
    public EditText editText;
    @BindView(R.id.textView_item_call_log_clear)
    public TextView textViewClear;

    /**
     * The entry the field writes to; null while a new entry is being bound.
     */
    public CallLogEntity entity;

    public CallLogViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textViewClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (entity != null) {
                    entity.setMail(s.toString());
                }
            }
        });
        textViewClear.setOnClickListener(new CallLogViewHolder$2(this));
    }

    public void bindEntity(int position, CallLogEntity callLogEntity) {
        // Detached first, so setting the text of the new entry does not write into the old one.
        entity = null;
        textViewIndex.setText(String.valueOf(position + 1));
        editText.setText(callLogEntity.getMail());
        if (!TextUtils.isEmpty(callLogEntity.getMail())) {
            editText.setSelection(editText.length());
        }
        entity = callLogEntity;
    }
}
