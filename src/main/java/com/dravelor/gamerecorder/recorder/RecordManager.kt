/*
 * A process-wide singleton that drives screen recording. It coordinates a VideoRecorder, an
 * AudioController and a partial wake lock, and reports status to NotificationCommands and an
 * optional RecorderCallback. A start goes through requestStart, which either records at once or
 * asks for a MediaProjection. startRecording then prepares the recorders, acquires the wake lock
 * and sets recording. stopRecording is both the normal end and the cleanup when a start fails. The
 * recording and paused flags are shared state read by the float service.
 */
package com.dravelor.gamerecorder.recorder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import com.dravelor.gamerecorder.model.MediaProjectionHolder
import com.dravelor.gamerecorder.notification.NotificationCommands
import com.dravelor.gamerecorder.g.RecorderCallback
import com.dravelor.gamerecorder.ui.GetMediaProjectionActivity
import com.xrecorder.screenrecorder.gamerecorder.R
import org.fendefen.meinv.MyApplication
import org.fendefen.meinv.util.AppHelper

object RecordManager {
    private val TAG = "RecordManager"
    private var recording = false
    private var paused = false
    private var audioEnabled = false

    private val audioController = AudioController()
    private val screenRecorder = VideoRecorder()

    val isRecording: Boolean
        get() = recording
    val isPaused: Boolean
        get() = paused
    private var listener: RecorderCallback? = null
    val elapsedTime: Long
        get() = screenRecorder.recordedTimeMs

    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Releases and discards any earlier lock first, so repeated starts never hold more than one.
     * Because the lock is not reference counted, one release frees it. The timeout makes Android
     * release it on its own after that many milliseconds.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        if (wakeLock != null) {
            if (wakeLock!!.isHeld) {
                wakeLock!!.release()
            }
            wakeLock = null
        }
        val pm =
            MyApplication.instance.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG)
        wakeLock!!.setReferenceCounted(false)
        AppHelper.logPrint("Start Recording startWakeLock")
        wakeLock!!.acquire(10000000L)
    }

    private fun releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock!!.isHeld) {
                AppHelper.logPrint("Stop Recording releaseWakeLock")
                wakeLock!!.release()
            }
            wakeLock = null
        }
    }

    /**
     * Returns false when video fails to start, or when audio is enabled but the controller is not
     * ready. In that second case video is already running, and startRecording's call to
     * stopRecording tears it down. The callback is attached only on success.
     */
    private fun prepareRecording(): Boolean {
        AppHelper.logTagged(TAG, "start_i audioEnable:"+audioEnabled)
        if (!screenRecorder.start()) {
            return false
        }
        AppHelper.logTagged(TAG, "audioEnable:"+audioEnabled)
        if (audioEnabled) {
            if (!audioController.isReady) {
                return false
            }
        }
        screenRecorder.setCallback(object : VideoRecorder.RecordCallback {
        })
        return true
    }

    fun pauseRecording() {
        Log.i(TAG, "IPCamera pause.")
        paused = true
        screenRecorder.pause()
        audioController.pause()
        listener?.onPauseRecording()
        // Pause and resume send the same status value; they differ only in the paused flag and the
        // listener method called.
        val status = NotificationCommands.instance.statusPauseResume
        NotificationCommands.instance.sendStatus(status)
    }

    fun resumeRecording() {
        Log.i(TAG, "IPCamera resume.")
        paused = false
        screenRecorder.resume()
        audioController.resume()
        listener?.onResumeRecording()
        val status = NotificationCommands.instance.statusPauseResume
        NotificationCommands.instance.sendStatus(status)
    }

    //自动开启录制
    fun requestStart() {
        if (MediaProjectionHolder.companion.getProjection() != null) {
            startRecording()
        } else {
            AppHelper.launchActivity(MyApplication.instance, GetMediaProjectionActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, null)
        }
    }
    fun startRecording() {
        Log.i(TAG, "IPCamera start.")
        val mediaProjection = MediaProjectionHolder.companion.getProjection()
        if (mediaProjection == null) {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.no_permission)
            return
        }
        // A call while a recording is already running does nothing.
        if (!recording) {
            val isOk = prepareRecording()
            if (isOk) {
                acquireWakeLock()
                recording = true
                listener?.onStartRecording()
                val status = NotificationCommands.instance.statusRecord
                NotificationCommands.instance.sendStatus(status)
            } else {
                stopRecording()
            }
        }
    }

    /**
     * Clears both flags, so the next start begins unpaused. The wake lock is released before the
     * recorders stop.
     */
    fun stopRecording() {
        Log.i(TAG, "IPCamera stop.")
        releaseWakeLock()
        recording = false
        paused = false
        screenRecorder.stop()
        audioController.stop()
        listener?.onStopRecording()
        val status = NotificationCommands.instance.statusStop
        NotificationCommands.instance.sendStatus(status)
    }
}
