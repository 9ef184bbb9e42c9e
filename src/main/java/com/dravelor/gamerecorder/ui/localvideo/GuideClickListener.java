/*
 * Closes the first-use guide overlay after repeated taps. The tap counter is a mutable holder that
 * setupViews creates, so the count persists between clicks. On the dismissing tap the listener
 * stops the finger animation, hides the overlay and clears the fragment's guide flag so the
 * overlay is not shown again.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravelor.gamerecorder.ViewIds;

import kotlin.jvm.internal.Ref;

final class GuideClickListener implements View.OnClickListener {
   final View rootView;
   final Ref.IntRef clickCount;
   final LocalVideoFragment fragment;

   GuideClickListener(View rootView, Ref.IntRef clickCount, LocalVideoFragment fragment) {
      this.rootView = rootView;
      this.clickCount = clickCount;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View it) {
      // The guide is dismissed on the second tap
      if (this.clickCount.element++ == 1) {
         ((ImageView) this.rootView.findViewById(ViewIds.iv_guide_finger)).clearAnimation();
         RelativeLayout guideLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.rl_guide_main);
         guideLayout.setVisibility(View.GONE);
         LocalVideoFragment.setShowGuide(this.fragment, false);
      }
   }
}
