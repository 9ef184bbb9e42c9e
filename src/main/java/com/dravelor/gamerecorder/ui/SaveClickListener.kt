/*
 * Click handler that passes its stored path to AppHelper.scanMediaFile with the application
 * instance, then shows the save-to-gallery success toast after that call returns.
 */
package com.dravelor.gamerecorder.ui

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.xrecorder.screenrecorder.gamerecorder.R
import org.fendefen.meinv.MyApplication
import org.fendefen.meinv.util.AppHelper
import java.io.File

class SaveClickListener(private val path: String?) : View.OnClickListener {

    override fun onClick(v: View) {

        AppHelper.scanMediaFile(MyApplication.getInstance(), File(path))

        ToastUtils.showShort(R.string.save_to_gallery_success)
    }
}
