package com.dravelor.gamerecorder.ui.localvideo;

import com.qmuiteam.qmui.widget.dialog.a_2;
import com.qmuiteam.qmui.widget.dialog.b_2;

/**
 * Shared action for dialog buttons that should only close the dialog with no other effect.
 */
final class DismissDialogListener implements b_2.b_3 {
   public static final DismissDialogListener INSTANCE = new DismissDialogListener();

   @Override
   public final void a(a_2 dialog, int index) {
      dialog.dismiss();
   }
}
