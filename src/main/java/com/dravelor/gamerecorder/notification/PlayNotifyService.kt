/*
 * Keeps a foreground notification up with one of two custom layouts: an idle view with record,
 * screenshot, main-screen and exit buttons, and an active view with pause/resume, stop, screenshot
 * and an elapsed-time label. Each button sends a "record_notify" broadcast carrying a command
 * code. A single shared ActionReceiver turns that code into recorder, screenshot or activity
 * actions. onStartCommand routes show, hide and status intents; updateState picks which view to
 * show, and showNotification builds and posts it through startForeground. A background thread
 * polls the recorder's elapsed time and reposts the cached notification whenever the formatted
 * text changes, sharing activeView, notification and timerRunning with the main thread.
 */
package com.dravelor.gamerecorder.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.dravelor.gamerecorder.MainActivity
import com.dravelor.gamerecorder.broadcast.BroadcastHelper
import com.dravelor.gamerecorder.floatwindow.FloatServiceController
import com.dravelor.gamerecorder.model.MediaProjectionHolder
import com.dravelor.gamerecorder.recorder.RecordManager
import com.dravelor.gamerecorder.ui.GetScreenShotActivity
import com.xrecorder.screenrecorder.gamerecorder.R
import kotlin.concurrent.thread
import org.fendefen.meinv.BaseApplication
import org.fendefen.meinv.MyApplication
import org.fendefen.meinv.util.AppHelper
import org.fendefen.meinv.util.FileUtilsKt.formatDuration

/**
 * Started with command intents, and also bindable through ServiceBinder so a caller can reach the
 * instance and set listener.
 */
class PlayNotifyService : Service() {

    private val tag: String = PlayNotifyService::class.java.simpleName
    private var settings: BaseApplication = MyApplication.instance
    private val notificationManager: NotificationManager

    /**
     * -1 is never stored: the init block sets this to statusStop, and updateState only overwrites
     * it with a state other than -1.
     */
    private var recordState: Int = -1
    /**
     * Last duration text written into the active view; the timer thread compares against it so it
     * reposts only when the visible text would change.
     */
    private var lastTime: String = ""
    private var recordView: RemoteViews? = null
    private var activeView: RemoteViews? = null
    private var notification: Notification? = null
    /**
     * Told onShow after every post in showNotification and onHide when stopRecording tears the
     * service down.
     */
    var listener: NotificationListener? = null

    /**
     * Volatile because the updater thread reads it while onDestroy and stopRecording write it from
     * the main thread.
     */
    @Volatile
    private var timerRunning: Boolean = false // timer

    /**
     * Every PendingIntent uses the same action and differs only in its extra, so each uses its
     * command code as the request code; with equal request codes they would collapse into one
     * PendingIntent and FLAG_UPDATE_CURRENT would overwrite the extra.
     */
    private fun createActiveView(): RemoteViews {
        activeView = RemoteViews(settings.packageName, R.layout.notify_active_view)
        val recordIntent = Intent("record_notify")
        recordIntent.putExtra("record_notify_code", NotificationCommands.instance.statusPauseResume)
        activeView?.setOnClickPendingIntent(R.id.ll_notify_switch,
                PendingIntent.getBroadcast(
                        settings,
                        NotificationCommands.instance.statusPauseResume, recordIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        val finishIntent = Intent("record_notify")
        finishIntent.putExtra("record_notify_code", NotificationCommands.instance.statusStop)
        activeView?.setOnClickPendingIntent(R.id.ll_notify_stop,
                PendingIntent.getBroadcast(
                        settings,
                        NotificationCommands.instance.statusStop, finishIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        val shotIntent = Intent("record_notify")
        shotIntent.putExtra("record_notify_code", NotificationCommands.instance.statusScreenshot)
        activeView?.setOnClickPendingIntent(R.id.ll_notify_shot,
                PendingIntent.getBroadcast(
                        settings,
                        NotificationCommands.instance.statusScreenshot, shotIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        return activeView!!
    }


    /**
     * A state of -1 re-renders the stored recordState and bypasses the
     * NotificationController.isEnabled check; any other state is stored first and only drawn while
     * the controller is enabled.
     */
    private fun updateState(state: Int) {
        if (state != -1) {
            recordState = state
        }
        val tmpState = recordState
        val customView = if (state == -1) true else false
        if (customView || NotificationController.instance.isEnabled) {
            when (tmpState) {
                NotificationCommands.instance.statusRecord -> {
                    // The active view is created lazily here; the pause/resume branch below uses
                    // safe calls, so its label changes are skipped until this branch has run once.
                    val havingActiveView = activeView != null
                    if (!havingActiveView) {
                        activeView = createActiveView()
                    }
                    activeView?.setTextViewText(R.id.tv_notify_record, getString(R.string.pause))
                    activeView?.setImageViewResource(R.id.iv_notify_record, R.drawable.notify_pause)
                    showNotification(activeView)
                }
                NotificationCommands.instance.statusPauseResume -> {
                    // Reads RecordManager's current flags instead of toggling, so the label shows
                    // the next action: while paused the button reads "resume".
                    if (RecordManager.isRecording) {
                        if (RecordManager.isPaused) {
                            activeView?.setTextViewText(R.id.tv_notify_record, getString(R.string.resume))
                            activeView?.setImageViewResource(R.id.iv_notify_record, R.drawable.notify_resume)
                        } else {
                            activeView?.setTextViewText(R.id.tv_notify_record, getString(R.string.pause))
                            activeView?.setImageViewResource(R.id.iv_notify_record, R.drawable.notify_pause)
                        }
                        if (!customView) {
                            // Reposts the notification built earlier rather than building a new
                            // one; it is skipped while notification is still null.
                            notification?.run {
                                startForeground(4630, this)
                            }
                        } else {
                            showNotification(activeView)
                        }
                    } else {
                        AppHelper.logPrint("好像发生了什么错误..")
                    }
                }
                NotificationCommands.instance.statusStop -> {
                    // Falls back to the idle view; if recordView is still null, showNotification
                    // creates it.
                    showNotification(recordView)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Same request-code scheme as createActiveView, so the four idle-view buttons stay distinct
     * PendingIntents.
     */
    private fun createRecordView(): RemoteViews {
        recordView = RemoteViews(settings.packageName, R.layout.notify_record_view)
        val startIntent = Intent("record_notify")
        startIntent.putExtra("record_notify_code", NotificationCommands.instance.statusRecord)
        val recordIntent = PendingIntent.getBroadcast(
                settings,
                NotificationCommands.instance.statusRecord, startIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        recordView?.setOnClickPendingIntent(R.id.ll_notify_record, recordIntent)
        val shotIntent = Intent("record_notify")
        shotIntent.putExtra("record_notify_code", NotificationCommands.instance.statusScreenshot)
        val shotPendingIntent = PendingIntent.getBroadcast(
                settings,
                NotificationCommands.instance.statusScreenshot, shotIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        recordView?.setOnClickPendingIntent(R.id.ll_notify_shot, shotPendingIntent)

        val mainIntent = Intent("record_notify")
        mainIntent.putExtra("record_notify_code", NotificationCommands.instance.statusOpenMain)
        val mainPendingIntent = PendingIntent.getBroadcast(
                settings,
                NotificationCommands.instance.statusOpenMain, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        recordView?.setOnClickPendingIntent(R.id.ll_notify_main, mainPendingIntent)

        val closeIntent = Intent("record_notify")
        closeIntent.putExtra("record_notify_code", NotificationCommands.instance.statusClose)
        val closePendingIntent = PendingIntent.getBroadcast(
                settings,
                NotificationCommands.instance.statusClose, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        recordView?.setOnClickPendingIntent(R.id.ll_notify_close, closePendingIntent)
        return recordView!!
    }

    override fun onBind(intent: Intent?): IBinder {
        // Returns a new binder on each bind; its getService hands back this instance.
        return ServiceBinder()
    }

    /**
     * Every start registers the receiver and calls startTimeUpdater, which is guarded by
     * timerRunning. The show flag wins over hide, and hide wins over a status code.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppHelper.logTagged(tag, "onStartCommand: " + intent)
        registerActionReceiver()
        startTimeUpdater()
        if (intent != null) {
            if (intent.getBooleanExtra(NotificationCommands.instance.commandShow, false)) {
                showNotification(null)
            } else if (intent.getBooleanExtra(NotificationCommands.instance.commandHide, false)) {
                stopRecording()
            } else if (intent.getIntExtra(NotificationCommands.instance.commandStatus, -100) != -100) {
                // -100 means the intent carries no state
                updateState(intent.getIntExtra(NotificationCommands.instance.commandStatus, -100))
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /** timeUpdater **/
    private fun startTimeUpdater() {
        // Repeated onStartCommand calls reach this point, so the flag keeps it to a single polling
        // thread.
        if (!timerRunning) {
            timerRunning = true
            thread {
                while (timerRunning) {
                    try {
                        // Polls every 100 ms. If the formatted text changes once per second, the
                        // notification is reposted about once a second, not ten times.
                        Thread.sleep(100L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    val formatted = formatDuration(RecordManager.elapsedTime)
                    // Checks the flag again after sleeping, so a stop during the sleep does not
                    // put the service back into the foreground.
                    if (timerRunning && lastTime != formatted) {
                        lastTime = formatted
                        activeView?.setTextViewText(R.id.tv_notify_time, lastTime)
                        notification?.run {
                            startForeground(4630, this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the view in this order: the given view, then the cached recordView, then a newly
     * created one. It then resets the button labels on whichever views exist, so both stay
     * labelled even when not shown.
     */
    fun showNotification(contentView: RemoteViews?) {
        val remoteViewsCompat: RemoteViews
        if (contentView != null) {
            remoteViewsCompat = contentView
        } else if (recordView != null) {
            remoteViewsCompat = recordView!!
        } else {
            remoteViewsCompat = createRecordView()
        }
        recordView?.run {
            setTextViewText(R.id.tv_notify_start, getString(R.string.record))
            setTextViewText(R.id.tv_notify_record_shot, getString(R.string.screenshot))
            setTextViewText(R.id.tv_notify_home, getString(R.string.main))
            setTextViewText(R.id.tv_notify_exit, getString(R.string.exit))
        }
        activeView?.run {
            setTextViewText(R.id.tv_notify_stop, getString(R.string.stop))
            setTextViewText(R.id.tv_notify_active_shot, getString(R.string.screenshot))
        }


        // Channels exist only from Android O. Creating a channel again with the same id leaves its
        // existing settings in place, so repeated calls are harmless. The sound is set to null so
        // updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("RECORD_CHANNEL_ONE_ID", "RECORD_CHANNEL_ONE_NAME", NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(true)
                lightColor = Color.GREEN
                setShowBadge(true)
                setSound(null, null)

            }
            notificationManager.createNotificationChannel(channel)
        }
        // The channel id must match the one created above for the notification to show on Android
        // O and later.
        val notificationBuilder = NotificationCompat.Builder(settings, "RECORD_CHANNEL_ONE_ID")
        notificationBuilder.setContent(remoteViewsCompat)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setSmallIcon(R.drawable.notify_icon)
        notificationBuilder.setOngoing(true)
        notification = notificationBuilder.build()
        // Every startForeground call in this class uses the same id, so each post replaces the
        // single notification instead of adding another.
        startForeground(4630, notification)

        // Enabling the controller lets later updateState calls with a real state redraw the
        // notification.
        NotificationController.instance.isEnabled = true
        listener?.onShow()
    }


    inner class ServiceBinder : android.os.Binder() {
        fun getService(): PlayNotifyService {
            return this@PlayNotifyService
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The polling loop exits after its current sleep once this is false.
        timerRunning = false
    }

    private fun stopRecording() {
        // Removes the notification and leaves the foreground state before stopping the service;
        // RecordManager itself is not touched here.
        stopForeground(true)
        NotificationController.instance.isEnabled = false
        listener?.onHide()
        stopSelf()
        timerRunning = false
    }

    private fun registerActionReceiver() {
        // Registered on the application context with the same shared receiver object each time.
        BroadcastHelper.INSTANCE.registerReceiver(settings, actionReceiver, "record_notify")
    }

    init {
        // Runs during construction, before the service's own context is attached, so the system
        // service is taken from the application object.
        notificationManager = settings.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        recordState = NotificationCommands.instance.statusStop
    }

    companion object {
        /**
         * One receiver shared by every instance of the service, which is why it can be registered
         * again and again as the same object.
         */
        private val actionReceiver = ActionReceiver()
    }

    private class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without the code extra are ignored.
            val code = intent.getIntExtra("record_notify_code", -1)
            if (code == -1) {
                return
            }
            AppHelper.logPrint("notification click: " + code)
            // Every command except close first collapses the status bar.
            if (code != NotificationCommands.instance.statusClose) {
                NotificationController.instance.collapseStatusBar()
            }
            // Runs for every code whenever the float service is running, before the code-specific
            // action.
            if (FloatServiceController.instance.running) {
                FloatServiceController.instance.startFloatAndScreenshot()
            }
            if (code == NotificationCommands.instance.statusRecord) {
                // record start
                RecordManager.requestStart()
            } else if (code == NotificationCommands.instance.statusScreenshot) {
                // single shot

                //if has Projection ,start screenshot
                //or , start activity to capture
                if (MediaProjectionHolder.getProjection() != null) {
                    // Blocks the receiving thread for 300 ms after the status-bar collapse request
                    // above, then captures through the existing projection.
                    SystemClock.sleep(300)
                    GetScreenShotActivity.takeScreenshot()
                } else {
                    // Without a projection, the activity is launched to obtain one. NEW_TASK is
                    // required because a receiver's context is not an activity.
                    AppHelper.launchActivity(context, GetScreenShotActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, null)
                }
            } else if (code == NotificationCommands.instance.statusOpenMain) {
                AppHelper.launchActivity(context, MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, null)
            } else if (code == NotificationCommands.instance.statusClose) {
                // Hiding goes through NotificationController rather than acting on the service
                // directly.
                NotificationController.instance.sendHide()
            } else if (code == NotificationCommands.instance.statusPauseResume) {
                if (RecordManager.isRecording) {
                    // Decides pause or resume from RecordManager's current flags; the notification
                    // label is updated separately, through updateState.
                    if (RecordManager.isPaused) {
                        RecordManager.resumeRecording()
                    } else {
                        RecordManager.pauseRecording()
                    }
                } else {
                    AppHelper.logPrint("好像发生了什么错误..")
                }
            } else if (code == NotificationCommands.instance.statusStop) {
                RecordManager.stopRecording()
            }
        }
    }
}
