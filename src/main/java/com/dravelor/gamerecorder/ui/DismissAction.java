/*
 * Stateless dialog button listener whose click only dismisses the dialog it belongs to; one shared
 * instance is exposed for reuse.
 */
package com.dravelor.gamerecorder.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissAction implements QMUIDialogAction.ActionListener {
    public static final DismissAction INSTANCE = new DismissAction();

    DismissAction() {
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
