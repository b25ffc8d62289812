package com.solronix.open.sales.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;

/**
 * Requests to add a business area; later pages are appended by load-more.
 */
public class BusinessScopeHistoryAdapter extends BaseQuickAdapter<BusinessScopeHistoryEntity, BaseViewHolder> {

    public BusinessScopeHistoryAdapter() {
        super(R.layout.layout_item_business_scope_history, null);
    }

    /**
     * Where the next page starts: the number of rows already loaded, so after a first page of 20
     * the next query starts at "20".
     */
    public String getQueryStart() {
        return String.valueOf(getData().size());
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessScopeHistoryEntity item) {
        helper.setText(R.id.textView_item_business_scope_history_name, item.getName())
                .setText(R.id.textView_item_business_scope_history_area, item.getArea())
                .setText(R.id.textView_item_business_scope_history_state,
                        BusinessScopeOperatorsAdapter.stateText(item.getState()))
                .setText(R.id.textView_item_business_scope_history_time, item.getCreateTime());
    }
}
