/*
 * Dismisses the dialog it belongs to; the adapter uses it as the rename dialog's cancel action.
 */
package com.dravelor.gamerecorder.adapter

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object RenameCancelListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
