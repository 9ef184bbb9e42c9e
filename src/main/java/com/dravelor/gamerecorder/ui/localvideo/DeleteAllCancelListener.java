/*
 * Cancels bulk deletion: hides the delete button and takes the fragment's screenshot adapter out
 * of select mode.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.ViewIds;

final class DeleteAllCancelListener implements View.OnClickListener {
   final View rootView;
   final ScreenshotFragment fragment;

   DeleteAllCancelListener(View rootView, ScreenshotFragment fragment) {
      this.rootView = rootView;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View it) {
      // Looks the button up from the top of the attached view hierarchy, not only inside the
      // stored view.
      View root = this.rootView.getRootView();
      TextView deleteView = (TextView) root.findViewById(ViewIds.tv_delete);
      deleteView.setVisibility(View.GONE);
      ScreenshotFragment.getAdapter(this.fragment).exitSelectMode();
   }
}
