package com.dravelor.gamerecorder.ui;

import com.qmuiteam.qmui.widget.dialog.a_2;
import com.qmuiteam.qmui.widget.dialog.b_2;

/**
 * Shared stateless button action that only dismisses the dialog; the index is ignored.
 */
final class DismissAction implements b_2.b_3 {
    public static final DismissAction INSTANCE = new DismissAction();

    DismissAction() {
    }

    @Override
    public final void a(a_2 dialog, int index) {
        dialog.dismiss();
    }
}
