/*
 * Shared click listener that does nothing, so a view can take taps without acting on them.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   public static final NoOpClickListener INSTANCE = new NoOpClickListener();

   @Override
   public final void onClick(View it) {
   }
}
