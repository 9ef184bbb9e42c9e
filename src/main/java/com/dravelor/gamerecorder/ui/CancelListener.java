/*
 * Dialog action that only dismisses the dialog it belongs to; one shared instance serves every
 * cancel button.
 */
package com.dravelor.gamerecorder.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class CancelListener implements QMUIDialogAction.ActionListener {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
