/*
 * Routes grid item gestures to the fragment's adapter: a tap opens the item's preview, while a
 * long press starts select mode at that item and shows the delete button.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.adapter.BaseRecyclerAdapter;
import com.dravelor.gamerecorder.adapter.ItemViewHolder;

public final class ScreenshotItemListener extends BaseRecyclerAdapter.OnItemClickListener {
   final View rootView;
   final ScreenshotFragment fragment;

   ScreenshotItemListener(View rootView, ScreenshotFragment fragment) {
      super();
      this.rootView = rootView;
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(View view, int position, ItemViewHolder holder) {
      // The position and holder from the adapter's click dispatch are passed on unchanged.
      ScreenshotFragment.getAdapter(this.fragment).openPreview(position, holder);
   }

   @Override
   public void onItemLongClick(View view, int position, ItemViewHolder holder) {
      ScreenshotFragment.getAdapter(this.fragment).startSelectMode(position, holder);
      // The button is looked up in the view given at construction, the fragment's root view.
      TextView deleteView = (TextView) this.rootView.findViewById(ViewIds.tv_delete);
      // The delete button stays shown until select mode is exited.
      deleteView.setVisibility(View.VISIBLE);
   }
}
