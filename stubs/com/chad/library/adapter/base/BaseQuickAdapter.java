// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.github.CymChad 2.9.x), which
// no registry serves: a RecyclerView adapter over a list, each row inflated from a layout and
// filled by convert(), with load-more paging. While load-more is on, a footer row follows the
// data; when it comes into view the RequestLoadMoreListener is asked for the next page, and the
// footer then shows that a page is loading, that loading failed (a tap retries), or that there is
// no more data.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the load-more footer row. */
    public static final int LOADING_VIEW = 0x00000222;

    private static final int LOAD_MORE_IDLE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAIL = 2;
    private static final int LOAD_MORE_END = 3;

    private final int layoutResId;
    private List<T> data;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private int loadMoreStatus = LOAD_MORE_IDLE;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnabled = true;
        this.loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        boolean shown = hasFooter();
        loadMoreEnabled = enable;
        if (enable) {
            loadMoreStatus = LOAD_MORE_IDLE;
        }
        if (shown && !hasFooter()) {
            notifyItemRemoved(data.size());
        } else if (!shown && hasFooter()) {
            notifyItemInserted(data.size());
        }
    }

    /** The page asked for has arrived and more may follow. */
    public void loadMoreComplete() {
        setFooterStatus(LOAD_MORE_IDLE);
    }

    /** There is no more data: the footer says so and asks no more. */
    public void loadMoreEnd() {
        setFooterStatus(LOAD_MORE_END);
    }

    /** The page asked for could not be had: the footer offers a retry. */
    public void loadMoreFail() {
        setFooterStatus(LOAD_MORE_FAIL);
    }

    /**
     * Turns load-more off when the rows do not fill the list, since no scroll could then reach the
     * footer; it stays on when they overflow it.
     */
    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager) || data.isEmpty()) {
                    return;
                }
                LinearLayoutManager linear = (LinearLayoutManager) manager;
                boolean fullPage = linear.findFirstCompletelyVisibleItemPosition() > 0
                        || linear.findLastCompletelyVisibleItemPosition() < data.size() - 1;
                if (fullPage) {
                    setEnableLoadMore(true);
                }
            }
        });
    }

    private void setFooterStatus(int status) {
        loadMoreStatus = status;
        if (hasFooter()) {
            notifyItemChanged(data.size());
        }
    }

    private boolean hasFooter() {
        return loadMoreEnabled && loadMoreListener != null && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == data.size() && hasFooter()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    parent.getResources().getDisplayMetrics());
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != LOADING_VIEW) {
            convert(holder, data.get(position));
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setOnClickListener(null);
        switch (loadMoreStatus) {
            case LOAD_MORE_FAIL:
                footer.setText("加载失败，点击重试");
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFooterStatus(LOAD_MORE_IDLE);
                    }
                });
                break;
            case LOAD_MORE_END:
                footer.setText("没有更多数据了");
                break;
            case LOAD_MORE_LOADING:
                footer.setText("正在加载…");
                break;
            default:
                footer.setText("正在加载…");
                requestMore();
                break;
        }
    }

    private void requestMore() {
        if (loadMoreListener == null || loadMoreStatus == LOAD_MORE_LOADING || loadMoreStatus == LOAD_MORE_END) {
            return;
        }
        loadMoreStatus = LOAD_MORE_LOADING;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null && hasFooter()) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        };
        if (recyclerView != null) {
            recyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
