/*
 * Dismisses the dialog it belongs to; the adapter uses it as the cancel action of its
 * delete-confirmation dialog.
 */
package com.dravelor.gamerecorder.adapter

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DeleteCancelListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
