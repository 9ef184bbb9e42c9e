/*
 * Full-screen viewer for one image file, opened through start, which packs the file path and two
 * flags into the intent that onCreate reads back. onCreate makes the status bar translucent and
 * tints it, shows the image, and wires the top and bottom bars. Edit hands the path to
 * ImageCropActivity, save goes to SaveClickListener, share sends a FileProvider content URI, and
 * delete removes the file after a confirm dialog. Tapping the image calls toggleBars, which hides
 * or restores the app bars together with the system status and navigation bars. The anim flag is
 * kept in animEnabled so that both onCreate and finish can apply the fade transitions.
 */
package com.dravelor.gamerecorder.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.dravelor.gamerecorder.ViewIds
import com.dravelor.gamerecorder.view.TintManager
import com.xrecorder.screenrecorder.gamerecorder.R
import org.fendefen.meinv.BaseActivity
import java.io.File

class ImagePreviewActivity : BaseActivity() {

    /**
     * Read from the "anim" extra in onCreate; finish checks it again to decide on the fade-out.
     */
    private var animEnabled = false
    /**
     * Created in onCreate before the first toggleBars call, which relies on it being initialized.
     */
    private lateinit var tintManager: TintManager

    /**
     * Sets or clears only the translucent-status bit and keeps every other window flag as it was.
     */
    private fun setTranslucentStatus(on: Boolean) {
        val win = window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * The top bar's visibility is the only state kept here. When it is visible, both bars and the
     * system bars are hidden and the tint is set to color 0. Otherwise everything is shown again
     * and the tint goes back to the primary dark color.
     */
    private fun toggleBars() {
        if (findViewById<View>(ViewIds.top_bar).visibility == View.VISIBLE) {

            findViewById<View>(ViewIds.top_bar).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.ll_bottom_bar).visibility = View.GONE

            tintManager.setStatusBarTintColor(0)
            BarUtils.setStatusBarVisibility(activity, false)
            BarUtils.setNavBarVisibility(activity, false)
        } else {
            findViewById<View>(ViewIds.top_bar).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.ll_bottom_bar).visibility = View.VISIBLE

            tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark)
            BarUtils.setStatusBarVisibility(activity, true)
            BarUtils.setNavBarVisibility(activity, true)

        }
    }

    override fun finish() {
        super.finish()
        if (animEnabled) {
            // The exit transition is overridden right after super.finish, so it applies to this
            // screen's closing.
            overridePendingTransition(0, R.anim.activity_fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        animEnabled = intent.getBooleanExtra("anim", false)
        val fullScreen = intent.getBooleanExtra("full", true)
        if (animEnabled) {
            // The default enter animation is replaced by a fade only when the caller asked for it.
            overridePendingTransition(R.anim.activity_fade_in, 0)
        }

        setTranslucentStatus(true)
        tintManager = TintManager(this)
        tintManager.setStatusBarTintEnabled(true)
        tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark)

        setContentView(R.layout.activity_image_preview)

        val path = intent.getStringExtra("path")
        // The path extra is taken as a local file path and wrapped in a file URI for the
        // PhotoView.
        findViewById<PhotoView>(ViewIds.iv_main).setImageURI(Uri.fromFile(File(path)))


        findViewById<PhotoView>(ViewIds.iv_main).setOnClickListener { toggleBars() }

        // set top bar margin
        val topParams = findViewById<View>(ViewIds.top_bar).layoutParams as RelativeLayout.LayoutParams
        // Pushes the top bar down by the status bar height, because the translucent status bar
        // lets content draw underneath it.
        topParams.topMargin = BarUtils.getStatusBarHeight()
        findViewById<View>(ViewIds.top_bar).layoutParams = topParams

        // Editing hands the same file path to the crop screen, and this preview stays open.
        findViewById<ImageView>(ViewIds.iv_shot_edit).setOnClickListener { ImageCropActivity.start(activity, path, true, false) }
        findViewById<ImageView>(ViewIds.iv_shot_save).setOnClickListener(SaveClickListener(path))
        findViewById<ImageView>(ViewIds.iv_shot_share).setOnClickListener {

            val share_intent = Intent()
            share_intent.action = Intent.ACTION_SEND
            share_intent.type = "image/*"

            // Sharing needs a content URI instead of a file URI. The authority is the app's
            // package name plus ".fileprovider", which must match a FileProvider declared for this
            // app.
            val contentUri = FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".fileprovider", File(path))

            share_intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            startActivity(share_intent)
        }

        findViewById<ImageView>(ViewIds.iv_shot_delete).setOnClickListener {
            val builder = com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity)
            builder.setTitle(getString(R.string.tip))
            builder.setMessage(getString(R.string.tip_delete))

            builder.addAction(getString(R.string.cancel), DismissListener)
            // The destructive action toasts either outcome of FileUtils.deleteFile, then closes
            // the dialog and also this screen.
            builder.addAction(0, getString(R.string.delete), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                val isDeleted = FileUtils.deleteFile(path)
                ToastUtils.showShort(getString(if (isDeleted) R.string.delete_success else R.string.delete_fail))

                dialog.dismiss()
                finish()
            }
            val dialog = builder.create(R.style.QMUI_Dialog)
            dialog.show()
        }


        findViewById<ImageView>(ViewIds.bt_back).setOnClickListener { finish() }
        // The top bar is forced visible first so that toggleBars, seeing it visible, hides
        // everything and the screen opens full-screen. With full=false the bars stay shown.
        findViewById<View>(ViewIds.top_bar).visibility = View.VISIBLE
        if (fullScreen) {
            toggleBars()
        }
    }

    companion object {
        fun start(context: Context, path: String, animEnabled: Boolean = false, fullScreen: Boolean = true) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            // NEW_TASK lets callers pass a context that is not an activity, and NO_ANIMATION
            // suppresses the default transition, leaving any fade to the anim flag.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("path", path)
            intent.putExtra("anim", animEnabled)
            intent.putExtra("full", fullScreen)
            context.startActivity(intent)
        }
    }
}
