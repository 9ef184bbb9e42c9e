package com.dravelor.gamerecorder.ui;

import com.qmuiteam.qmui.widget.dialog.a_2;
import com.qmuiteam.qmui.widget.dialog.b_2;

/**
 * A stateless, shared cancel action for the delete confirmation. It dismisses only that dialog.
 */
final class CancelListener implements b_2.b_3 {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public final void a(a_2 dialog, int index) {
        dialog.dismiss();
    }
}
