/*
 * A LinearLayoutManager whose child layout pass catches IndexOutOfBoundsException. It logs the
 * exception with its stack trace and returns, so the pass ends without the exception reaching the
 * caller.
 */
package com.dravelor.gamerecorder.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // A null context is rejected, but only after the superclass constructor has run.
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("ERROR", "ERROR");
            e.printStackTrace();
        }
    }
}
