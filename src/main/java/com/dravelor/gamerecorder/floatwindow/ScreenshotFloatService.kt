/*
 * Runs a foreground service that shows a floating menu with screenshot and recording controls.
 * Commands arriving through onStartCommand, and the expand and hide callbacks from
 * BaseFloatService, switch the menu on or off. Each switch updates ScreenshotFloatController's
 * running flag and the "float_screenshot" preference together. Taps on the menu arrive at onClick,
 * which forwards them to RecordManager, opens activities, or calls startScreenshot. A capture
 * happens directly when a MediaProjection is already held; otherwise GetScreenShotActivity is
 * launched to obtain one.
 */
package com.dravelor.gamerecorder.floatwindow

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dravelor.gamerecorder.MainActivity
import com.dravelor.gamerecorder.ViewIds.fl_window_background_left
import com.dravelor.gamerecorder.ViewIds.fl_window_background_right
import com.dravelor.gamerecorder.ViewIds.iv_back_left
import com.dravelor.gamerecorder.ViewIds.iv_back_right
import com.dravelor.gamerecorder.ViewIds.iv_logo_left
import com.dravelor.gamerecorder.ViewIds.iv_logo_left2
import com.dravelor.gamerecorder.ViewIds.iv_logo_right
import com.dravelor.gamerecorder.ViewIds.iv_logo_right2
import com.dravelor.gamerecorder.ViewIds.iv_resume_pause_left
import com.dravelor.gamerecorder.ViewIds.iv_resume_pause_right
import com.dravelor.gamerecorder.ViewIds.iv_settings_left
import com.dravelor.gamerecorder.ViewIds.iv_settings_right
import com.dravelor.gamerecorder.ViewIds.iv_shot_left
import com.dravelor.gamerecorder.ViewIds.iv_shot_right
import com.dravelor.gamerecorder.ViewIds.iv_start_left
import com.dravelor.gamerecorder.ViewIds.iv_start_right
import com.dravelor.gamerecorder.ViewIds.iv_stop_left
import com.dravelor.gamerecorder.ViewIds.iv_stop_right
import com.dravelor.gamerecorder.model.MediaProjectionHolder
import com.dravelor.gamerecorder.notification.NotificationCommands
import com.dravelor.gamerecorder.recorder.RecordManager
import com.dravelor.gamerecorder.ui.FloatMoreActivity
import com.dravelor.gamerecorder.ui.GetScreenShotActivity
import com.xrecorder.screenrecorder.gamerecorder.R
import org.fendefen.meinv.MyApplication
import org.fendefen.meinv.util.AppHelper

class ScreenshotFloatService : BaseFloatService(),View.OnClickListener {
    override fun onRightViewDetached(rightView: View) {

    }

    override fun onLeftViewDetached(menuView: View) {

    }

    /**
     * Keeps the controller flag, the listener's visibility and the stored preference in step, so a
     * restart can read the preference and know whether the float was left on.
     */
    override fun onFloatExpanded() {
        super.onFloatExpanded()
        ScreenshotFloatController.instance.setRunning(true)
        recordListener?.show()
        AppHelper.putBooleanPref("float_screenshot", true)
    }

    override fun onFloatHidden() {
        super.onFloatHidden()
        ScreenshotFloatController.instance.setRunning(false)
        recordListener?.hide()
        AppHelper.putBooleanPref("float_screenshot", false)
    }

    /**
     * Undoes any docking or animation: translation, scale and alpha go back to their neutral
     * values, and any running animation is cleared. The state argument is not read.
     */
    override fun resetLogo(state: Int, view: View) {
        view.clearAnimation()
        view.translationX = 0F
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
    }

    /**
     * Shifts the logo by a quarter of its width and dims it. The division is on integers, so a
     * width of 100 px gives -25 px and a width of 10 px gives -2 px.
     */
    override fun dockLeft(view: View) {
        view.translationX = (-view.width / 4).toFloat()
        view.alpha = 0.35F
    }

    override fun dockRight(view: View) {
        view.translationX = (view.width / 4).toFloat()
        view.alpha = 0.35F
    }

    /**
     * Grows and spins the logo in proportion to rate. For example, opening with rate 0.5 gives a
     * scale of 1.5 and a rotation of 180 degrees. When closing, or when rate is 0 or less, the
     * scale stays at 1 and the translation is reset. Rotation is still set to 360 * rate in every
     * case.
     */
    override fun animateLogo(view: View, opening: Boolean, floatView: Boolean, rate: Float) {
        val scale = if (opening && rate > 0) {
            1 + rate
        } else {
            view.translationX = 0F
            1f
        }
        view.scaleX = scale
        view.scaleY = scale
        view.rotation = 360 * rate
    }

    override fun onFloatShown() {

    }

    override fun onSmallViewTap(view: View) {
    }

    /**
     * The menu and the left view are the same object, created lazily by createLeftView.
     */
    override fun createMenuView(inflate: LayoutInflater): View {
        return createLeftView(inflate)
    }

    private var recordListener: FloatWindowController? = null
    private val context = MyApplication.instance
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val NOTIFICATION_CHANNEL_ID = "908"
    private val chan1Name: String = "screenshot_float"
    private val NOTIFICATION_ID = 1

    init {
        floatState = 0
    }

    /**
     * With a projection held, the float is hidden before the capture and shown again afterwards.
     * The runnable starts 200 ms after the hide and then blocks its thread for another 100 ms
     * before capturing. Without a projection, GetScreenShotActivity is launched with extraKey set
     * to true instead.
     */
    override fun startScreenshot() {
        if (MediaProjectionHolder.companion.getProjection() != null) {
            ScreenshotFloatController.instance.hideScreenshotFloat()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    SystemClock.sleep(100L)
                    GetScreenShotActivity.takeScreenshot()
                    ScreenshotFloatController.instance.showScreenshotFloat()
                }
            },200L)
        } else {
            AppHelper.launchActivity(applicationContext, GetScreenShotActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent(applicationContext, GetScreenShotActivity::class.java).apply {
                this.putExtra(GetScreenShotActivity.extraKey, true)
            })
        }
    }

    /**
     * Returns a fresh inflation on each call and does not store it; the rightView field is set in
     * createLeftView.
     */
    override fun createRightView(inflate: LayoutInflater): View {
        var rightView =
            inflate.inflate(R.layout.layout_menu_screenshot, null)
        return rightView
    }

    /**
     * Inflates only once and assigns the same view to both leftView and rightView. As a result,
     * every pair of left and right lookups in onClick searches one shared layout.
     */
    override fun createLeftView(inflate: LayoutInflater): View {
        if (leftView == null) {
            leftView =
                inflate.inflate(R.layout.layout_menu_screenshot, null)
            rightView = leftView
        }
        return leftView
    }

    override fun onClick(view: View) {
        AppHelper.logTagged(TAG, "float onClick: ")
        // Each button group is tested with its own if rather than an else-if chain, so every
        // group's lookups run on every click.
        if (view == leftView.findViewById<ImageView>(iv_logo_left)
            || view == rightView.findViewById<ImageView>(iv_logo_right)
            || view == leftView.findViewById<ImageView>(iv_logo_left2)
            || view == rightView.findViewById<ImageView>(iv_logo_right2)
        ) {
            startScreenshot()
        }

        if (view == leftView.findViewById<ImageView>(iv_start_left)
            || view == rightView.findViewById<ImageView>(iv_start_right)
        ) {
            RecordManager.requestStart()
            ScreenshotFloatController.instance.showScreenshotFloat()
        }

        if (view == leftView.findViewById<ImageView>(iv_shot_left)
            || view == rightView.findViewById<ImageView>(iv_shot_right)
        ) {
            // Opens the more-options screen and also triggers a capture.
            FloatMoreActivity.Companion.launch(MyApplication.instance)
            startScreenshot()
        }

        if (view == leftView.findViewById<ImageView>(iv_back_left)
            || view == rightView.findViewById<ImageView>(iv_back_right)
        ) {
            // The "checkPage" extra carries the value 0 here and 2 in the settings branch below;
            // MainActivity reads it.
            AppHelper.launchActivity(applicationContext, MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent(applicationContext, MainActivity::class.java).apply {
                this.putExtra("checkPage", 0)
            })
            startScreenshot()
        }

        if (view == leftView.findViewById<ImageView>(iv_settings_left)
            || view == rightView.findViewById<ImageView>(iv_settings_right)
        ) {
            AppHelper.launchActivity(applicationContext, MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent(applicationContext, MainActivity::class.java).apply {
                this.putExtra("checkPage", 2)
            })
            startScreenshot()
        }

        if (view == leftView.findViewById<FrameLayout>(fl_window_background_left)
            || view == rightView.findViewById<FrameLayout>(fl_window_background_right)
        ) {
            startScreenshot()
        }

        if (view == leftView.findViewById<ImageView>(iv_resume_pause_left)
            || view == rightView.findViewById<ImageView>(iv_resume_pause_right)
        ) {
            // Toggling is possible only while a recording is active. Otherwise the tap just writes
            // a log line and the float stays as it is.
            if (RecordManager.isRecording) {
                if (RecordManager.isPaused) {
                    RecordManager.resumeRecording()
                } else {
                    RecordManager.pauseRecording()
                }
                startScreenshot()
            } else {
                AppHelper.logPrint("好像发生了什么错误..")
            }
        }

        if (view == leftView.findViewById<ImageView>(iv_stop_left)
            || view == rightView.findViewById<ImageView>(iv_stop_right)
        ) {
            // Stops unconditionally; RecordManager.stopRecording resets its flags whether or not a
            // recording was running.
            RecordManager.stopRecording()
            ScreenshotFloatController.instance.showScreenshotFloat()
        }
    }

    /**
     * Each bind returns a new LocalBinder.
     */
    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    inner class LocalBinder : Binder() {

    }

    override fun onCreate() {
        super.onCreate()
        // The channel and the foreground notification are created only on API 26 and above. On
        // older versions onCreate does not call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, chan1Name,
                importance
            )
            notificationManager.createNotificationChannel(notificationChannel)
            val builder = Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
            val notification = builder.build() // 获取 Notification 的实例
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppHelper.logTagged(TAG, "onStartCommand: $intent")
        if (intent != null) {
            // The show flag is checked first, so an intent carrying both flags only expands the
            // float. An intent with neither flag, or a null intent, changes nothing.
            if (intent.getBooleanExtra(
                    NotificationCommands.instance.commandShow,
                    false
                )
            ) {
                onFloatExpanded()
            } else if (intent.getBooleanExtra(
                    NotificationCommands.instance.commandHide,
                    false
                )
            ) {
                onFloatHidden()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
