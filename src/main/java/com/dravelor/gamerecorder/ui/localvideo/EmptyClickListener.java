/*
 * Shared click handler that does nothing, so a view can take taps without acting on them.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
   public static final EmptyClickListener INSTANCE = new EmptyClickListener();

   @Override
   public final void onClick(View it) {
   }
}
