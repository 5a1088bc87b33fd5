/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry here serves: a
 * RecyclerView adapter over a list, with one row layout, an optional header and footer, and item
 * and child click listeners. New data is copied into the list the adapter was made with, so a
 * subclass that keeps that list sees what is shown.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Binds each list item to an inflated row through convert, wraps the header and footer in
 * FrameLayouts placed around the items, and subtracts the header row from the positions that click
 * listeners get.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private static final int HEADER_VIEW = 0x10000111;
    private static final int FOOTER_VIEW = 0x10000333;

    private final int layoutResId;
    private List<T> data;
    private View headerView;
    private View footerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    void dispatchChildClick(View view, int layoutPosition) {
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, layoutPosition - getHeaderLayoutCount());
        }
    }

    /**
     * Holds only one header: a second call replaces the first and the result is always 0, unlike
     * the library, which stacks headers in a linear layout and returns the new one's index.
     */
    public int addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
        return 0;
    }

    public int addFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
        return getHeaderLayoutCount() + data.size();
    }

    private int getHeaderLayoutCount() {
        return headerView == null ? 0 : 1;
    }

    /** Load-more paging is not offered; the setting is accepted. */
    public void setEnableLoadMore(boolean enable) {
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Copies newData into the list the adapter already holds, unlike the library, which keeps the
     * given list itself.
     */
    public void setNewData(List<T> newData) {
        replaceData(newData == null ? new ArrayList<T>() : newData);
    }

    public void replaceData(Collection<? extends T> newData) {
        if (newData != data) {
            List<T> copy = new ArrayList<T>(newData);
            try {
                data.clear();
                data.addAll(copy);
            } catch (UnsupportedOperationException e) {
                data = copy;
            }
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return HEADER_VIEW;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return FOOTER_VIEW;
        }
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            View content = viewType == HEADER_VIEW ? headerView : footerView;
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.addView(content);
            view = holder;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = getItemViewType(position);
        if (type == HEADER_VIEW || type == FOOTER_VIEW) {
            return;
        }
        holder.setAdapter(this);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(
                    BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount()));
        }
        convert(holder, data.get(position - getHeaderLayoutCount()));
    }
}
