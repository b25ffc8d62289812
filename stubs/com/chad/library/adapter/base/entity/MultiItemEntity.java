// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.github.CymChad 2.9.x): a row
// of a BaseMultiItemQuickAdapter, which tells the adapter its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
