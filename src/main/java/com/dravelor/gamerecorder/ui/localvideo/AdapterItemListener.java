/*
 * Routes row taps from the shared adapter base to the fragment's adapter. A plain tap is passed
 * through unchanged. A long tap starts select mode at that row and shows the delete button found
 * in the fragment's root view.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.adapter.BaseRecyclerAdapter;
import com.dravelor.gamerecorder.adapter.ItemViewHolder;

public final class AdapterItemListener extends BaseRecyclerAdapter.OnItemClickListener {
   final View rootView;
   final LocalVideoFragment fragment;

   AdapterItemListener(View rootView, LocalVideoFragment fragment) {
      this.rootView = rootView;
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(View view, int position, ItemViewHolder holder) {
      LocalVideoFragment.getAdapter(this.fragment).onItemClick(position, holder);
   }

   @Override
   public void onItemLongClick(View view, int position, ItemViewHolder holder) {
      LocalVideoFragment.getAdapter(this.fragment).enterSelectMode(position, holder);
      // The fragment's select-mode exit hides this button again, so each long tap has to show it.
      TextView deleteView = (TextView) this.rootView.findViewById(ViewIds.tv_delete);
      deleteView.setVisibility(View.VISIBLE);
   }
}
