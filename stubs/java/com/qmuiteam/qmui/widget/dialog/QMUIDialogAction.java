// Stand-in for QMUI's QMUIDialogAction: one button of a dialog's action row.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    // Prop of an action shown in red.
    public static final int ACTION_PROP_NEGATIVE = 2;

    final int iconRes;
    final String text;
    final int prop;
    final ActionListener listener;

    QMUIDialogAction(int iconRes, String text, int prop, ActionListener listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.prop = prop;
        this.listener = listener;
    }

    public interface ActionListener {
        // index is the action's place in the row.
        void onClick(QMUIDialog dialog, int index);
    }
}
