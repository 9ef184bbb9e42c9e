/*
 * Adapts a list of items into RecyclerView rows that all use one layout resource. RecyclerView
 * calls onCreateViewHolder, which inflates layoutId through createItemViewHolder. It then calls
 * onBindViewHolder, which hands the matching data item to the subclass's bindItem and attaches the
 * click listeners. Both the data index and the reported click position are the holder position
 * minus headerCount, which the constructor sets to 0.
 */
package com.dravelor.gamerecorder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Public and stored as given, so subclasses and callers can change it directly; a null list
     * shows as zero rows.
     */
    public List<T> data;
    /**
     * Counts rows before the first data item; with headerCount 1, adapter position 3 maps to data
     * index 2.
     */
    public int headerCount;
    protected LayoutInflater inflater;
    protected int layoutId;
    private OnItemClickListener listener;

    /**
     * Binds one data item into its holder; position is the adapter position as passed to
     * onBindViewHolder.
     */
    public abstract void bindItem(ItemViewHolder holder, T item, int position);

    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(this.inflater.inflate(this.layoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        List<T> list = this.data;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Listeners are attached only if one is set when the row is bound, so a listener set later
     * reaches a row only after it is bound again.
     */
    public void bindClickListeners(final ItemViewHolder itemViewHolder) {
        if (this.listener != null) {
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = itemViewHolder.getAdapterPosition() - BaseRecyclerAdapter.this.headerCount;
                    BaseRecyclerAdapter.this.listener.onItemClick(itemViewHolder.itemView, position, itemViewHolder);
                }
            });
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = itemViewHolder.getAdapterPosition() - BaseRecyclerAdapter.this.headerCount;
                    BaseRecyclerAdapter.this.listener.onItemLongClick(itemViewHolder.itemView, position, itemViewHolder);
                    // Returning false leaves the long press unconsumed, so the view may still run
                    // its click handler when the touch ends.
                    return false;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The data index comes from the layout position minus headerCount, while bindItem receives
        // the raw position unchanged.
        bindItem(holder, this.data.get(holder.getLayoutPosition() - this.headerCount), position);
        bindClickListeners(holder);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, int layoutId) {
        this.headerCount = 0;
        this.data = list;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * An abstract class rather than an interface, so every listener must implement both the click
     * and the long-click method.
     */
    public static abstract class OnItemClickListener {
        public abstract void onItemClick(View view, int position, ItemViewHolder holder);

        public abstract void onItemLongClick(View view, int position, ItemViewHolder holder);
    }
}
