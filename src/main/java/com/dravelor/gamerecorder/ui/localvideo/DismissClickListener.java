/*
 * Shared stateless dialog action that only dismisses its dialog; the delete dialog uses it for its
 * cancel button.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissClickListener implements QMUIDialogAction.ActionListener {
   public static final DismissClickListener INSTANCE = new DismissClickListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
