package com.dravelor.gamerecorder.ui

import com.qmuiteam.qmui.widget.dialog.a_2
import com.qmuiteam.qmui.widget.dialog.b_2

/**
 * This is one stateless instance shared by every dialog, and it ignores index.
 */
object DismissListener : b_2.b_3 {

    override fun a(dialog: a_2, index: Int) {
        dialog.dismiss()

    }
}
