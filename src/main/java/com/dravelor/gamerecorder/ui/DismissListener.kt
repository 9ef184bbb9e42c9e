/*
 * Dialog action listener that simply closes whichever dialog it is attached to.
 */
package com.dravelor.gamerecorder.ui

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissListener : QMUIDialogAction.ActionListener {

    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()

    }
}
