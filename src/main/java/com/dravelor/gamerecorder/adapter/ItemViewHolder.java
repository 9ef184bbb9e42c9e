/*
 * Wraps one inflated row view so RecyclerView can recycle it; BaseRecyclerAdapter creates it in
 * createItemViewHolder.
 */
package com.dravelor.gamerecorder.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
        new SparseArray();
    }
}
