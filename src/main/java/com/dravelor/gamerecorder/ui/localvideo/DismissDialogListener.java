/*
 * Shared stateless dialog action that only closes its dialog. The fragment uses it as the cancel
 * button of the delete confirmation.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissDialogListener implements QMUIDialogAction.ActionListener {
   public static final DismissDialogListener INSTANCE = new DismissDialogListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
