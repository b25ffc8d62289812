/*
 * Shows each operator as a name, a state text and a column of area views built at bind time.
 * setOperators replaces the whole list and redraws; stateText maps a state code to its label and
 * is also used by BusinessScopeHistoryAdapter. Area views are rebuilt on every bind, and only
 * areas whose state is neither open nor in audit get a click listener that calls the presenter.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.BusinessScopeContract;
import com.solronix.open.sales.entity.http.BusinessScopeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per operator with its state and its areas. A tap on an area that is not open yet (and
 * not in audit) asks for it to be added: the presenter's checkScope gets the operator's type and
 * the area.
 */
public class BusinessScopeOperatorsAdapter extends RecyclerView.Adapter<BusinessScopeOperatorsAdapter.OperatorViewHolder> {
    /**
     * State codes as the operators and areas carry them; they are compared with equals on the
     * constant, so a null state counts as not open.
     */
    public static final String STATE_OPEN = "1";
    public static final String STATE_IN_AUDIT = "2";
    public static final String STATE_REFUSED = "3";

    public BusinessScopeContract.View view;
    public LayoutInflater inflater;
    public List<BusinessScopeEntity.OperatorEntity> operators = new ArrayList<>();

    public BusinessScopeOperatorsAdapter(BusinessScopeContract.View view, LayoutInflater inflater) {
        this.view = view;
        this.inflater = inflater;
    }

    /**
     * Text of a scope state: "1" open, "2" in audit, "3" refused, anything else not open.
     */
    public static String stateText(String state) {
        // Calling equals on the constant lets a null state fall through to the not-open text
        // instead of throwing.
        if (STATE_OPEN.equals(state)) {
            return "已开通";
        } else if (STATE_IN_AUDIT.equals(state)) {
            return "审核中";
        } else if (STATE_REFUSED.equals(state)) {
            return "审核未通过";
        }
        return "未开通";
    }

    /**
     * Null empties the list; notifyDataSetChanged redraws every row.
     */
    public void setOperators(List<BusinessScopeEntity.OperatorEntity> list) {
        operators.clear();
        if (list != null) {
            operators.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OperatorViewHolder(inflater.inflate(R.layout.layout_item_business_scope_operator, parent, false));
    }

    @Override
    public void onBindViewHolder(OperatorViewHolder holder, int position) {
        final BusinessScopeEntity.OperatorEntity operator = operators.get(position);
        holder.textViewName.setText(operator.name);
        holder.textViewState.setText(stateText(operator.state));
        // Holders are recycled, so the area views of the row's earlier operator must be cleared
        // before new ones are added; without this a reused row would show both sets.
        holder.linearLayoutAreas.removeAllViews();
        if (operator.scopes == null) {
            return;
        }
        for (final BusinessScopeEntity.OperatorEntity.AreaEntity area : operator.scopes) {
            TextView textViewArea = new TextView(holder.itemView.getContext());
            // setPadding takes pixels, not dp.
            textViewArea.setPadding(0, 12, 0, 12);
            textViewArea.setText(area.area + "  " + stateText(area.state));
            // Refused, unknown and null states get the listener; for example an area in state "3"
            // is tappable while one in state "2" is not.
            if (!STATE_OPEN.equals(area.state) && !STATE_IN_AUDIT.equals(area.state)) {
                textViewArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // operator and area are final captures, so the listener uses the values of
                        // this bind even after the row is recycled.
                        view.getPresenter().checkScope(operator.type, area.area);
                    }
                });
            }
            holder.linearLayoutAreas.addView(textViewArea);
        }
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    public static class OperatorViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName;
        public TextView textViewState;
        public LinearLayout linearLayoutAreas;

        public OperatorViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textView_item_business_scope_operator_name);
            textViewState = itemView.findViewById(R.id.textView_item_business_scope_operator_state);
            linearLayoutAreas = itemView.findViewById(R.id.linearLayout_item_business_scope_operator_areas);
        }
    }
}
