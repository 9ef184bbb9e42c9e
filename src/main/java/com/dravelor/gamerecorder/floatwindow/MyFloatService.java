/*
 * Runs the recorder's floating control. onStartCommand sends each intent to one of three paths: a
 * show flag or status -1 expands the window, a hide flag hides it, and any other status goes to
 * updateStatus. The recording and paused flags that updateStatus sets drive showStatus, which
 * switches both cached menus between their idle and recording rows, while timeUpdater refreshes
 * the elapsed time every 500 ms during a recording. Menu taps reach onClick because the base class
 * sets this service as the click listener on every menu view that has an id.
 * FloatServiceController's running flag and the bound listener follow each show and hide.
 */
package com.dravelor.gamerecorder.floatwindow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;
import com.dravelor.gamerecorder.notification.NotificationCommands;
import com.dravelor.gamerecorder.recorder.RecordManager;
import com.dravelor.gamerecorder.ui.GetScreenShotActivity;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.util.AppHelper;
import org.fendefen.meinv.util.FileUtilsKt;

/**
 * The recorder's floating control: its menu starts, pauses and stops a recording, takes a
 * screenshot and opens the app. The status RecordManager sends switches the menu between idle and
 * recording.
 */
public class MyFloatService extends BaseFloatService implements View.OnClickListener {

    /**
     * Set by a bound client through setListener and told about show and hide; while it is null
     * those calls are skipped.
     */
    private FloatWindowController listener;
    /**
     * Mirror of RecordManager, taken from the last status received; showStatus reads these two
     * flags to choose the visible row and icon.
     */
    private boolean recording;
    private boolean paused;

    /** Keeps RecordManager's elapsed time in both menus while recording. */
    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // Once statusStop clears recording, the next run neither refreshes nor reschedules, so
            // the loop ends; updateStatus has already drawn the idle state.
            if (recording) {
                showStatus(leftView);
                showStatus(rightView);
                handler.postDelayed(this, 500L);
            }
        }
    };

    public void setListener(FloatWindowController listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from API 26, so it has to go foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel has to exist before a notification that names it is posted on API 26 and
            // later.
            manager.createNotificationChannel(new NotificationChannel("909", getString(R.string.float_channel),
                    NotificationManager.IMPORTANCE_LOW));
            startForeground(2, new Notification.Builder(this, "909").setSmallIcon(R.drawable.float_logo_rec).build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new binder, and its getService returns this instance so the client can
        // call setListener.
        return new FloatBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so nothing runs before the base start mode is
        // returned.
        if (intent != null) {
            NotificationCommands commands = NotificationCommands.instance;
            // -1 is what the settings page sends to open the window; -100 means no status.
            int status = intent.getIntExtra(commands.getCommandStatus(), -100);
            // Show is tested first and wins over hide. Example: status 3 with neither flag set
            // reaches updateStatus, while a missing status stays -100 and does nothing.
            if (intent.getBooleanExtra(commands.getCommandShow(), false) || status == -1) {
                onFloatExpanded();
            } else if (intent.getBooleanExtra(commands.getCommandHide(), false)) {
                onFloatHidden();
            } else if (status != -100) {
                updateStatus(status);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onFloatExpanded() {
        super.onFloatExpanded();
        // Running only once the window is up: without the overlay permission it is not added.
        FloatServiceController.instance.setRunning(floatState != 0);
        if (listener != null) {
            // The listener is told show even when the base did not add the window.
            listener.show();
        }
    }

    @Override
    protected void onFloatHidden() {
        super.onFloatHidden();
        FloatServiceController.instance.setRunning(false);
        if (listener != null) {
            listener.hide();
        }
    }

    /**
     * RecordManager sends statusRecord when a recording starts, statusPauseResume on pause and on
     * resume, and statusStop when it stops.
     */
    private void updateStatus(int status) {
        NotificationCommands commands = NotificationCommands.instance;
        if (status == commands.getStatusRecord()) {
            recording = true;
            paused = false;
        } else if (status == commands.getStatusPauseResume()) {
            // Pause and resume send the same status, so paused is read back from RecordManager
            // instead of being toggled.
            paused = RecordManager.INSTANCE.isPaused();
        } else if (status == commands.getStatusStop()) {
            // paused is left as it is; the next statusRecord resets it.
            recording = false;
        } else {
            return;
        }
        showStatus(leftView);
        showStatus(rightView);
        // Removing the callback first keeps a single timer chain, so repeated statuses do not
        // start parallel 500 ms loops.
        handler.removeCallbacks(timeUpdater);
        handler.postDelayed(timeUpdater, 500L);
    }

    private void showStatus(View menu) {
        // A menu that has not been inflated yet is skipped; createLeftView and createRightView
        // fill its state when they inflate it.
        if (menu == null) {
            return;
        }
        // The side is chosen by identity with leftView, because each side's layout uses its own
        // view ids.
        boolean left = menu == leftView;
        menu.findViewById(left ? ViewIds.ll_ready_left : ViewIds.ll_ready_right)
                .setVisibility(recording ? View.GONE : View.VISIBLE);
        menu.findViewById(left ? ViewIds.ll_pause_left : ViewIds.ll_pause_right)
                .setVisibility(recording ? View.VISIBLE : View.GONE);
        ((ImageView) menu.findViewById(left ? ViewIds.iv_resume_pause_left : ViewIds.iv_resume_pause_right))
                .setImageResource(paused ? R.drawable.float_resume : R.drawable.float_pause);
        ((TextView) menu.findViewById(ViewIds.tv_float_time))
                .setText(FileUtilsKt.formatDuration(RecordManager.INSTANCE.getElapsedTime()));
    }

    @Override
    protected View createLogoView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.float_logo_rec, null);
    }

    @Override
    protected View createLeftView(LayoutInflater inflater) {
        // Inflated once and cached, so every later open reuses the same view and status updates
        // reach it even while it is off screen.
        if (leftView == null) {
            leftView = inflater.inflate(R.layout.float_menu_left, null);
            showStatus(leftView);
        }
        return leftView;
    }

    @Override
    protected View createRightView(LayoutInflater inflater) {
        if (rightView == null) {
            rightView = inflater.inflate(R.layout.float_menu_right, null);
            showStatus(rightView);
        }
        return rightView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case ViewIds.iv_start_left:
            case ViewIds.iv_start_right:
                RecordManager.INSTANCE.requestStart();
                break;
            case ViewIds.iv_stop_left:
            case ViewIds.iv_stop_right:
                RecordManager.INSTANCE.stopRecording();
                break;
            case ViewIds.iv_resume_pause_left:
            case ViewIds.iv_resume_pause_right:
                switchPause();
                break;
            case ViewIds.iv_shot_left:
            case ViewIds.iv_shot_right:
                // Takes every window off for the capture.
                startScreenshot();
                // Returns instead of closing the menu, because startScreenshot has already removed
                // the menu through the base hide.
                return;
            case ViewIds.iv_back_left:
            case ViewIds.iv_back_right:
                openMainPage(0);
                break;
            case ViewIds.iv_settings_left:
            case ViewIds.iv_settings_right:
                openMainPage(2);
                break;
            case ViewIds.iv_logo_left:
            case ViewIds.iv_logo_right:
                // A tap on the menu's own logo only closes the menu.
                break;
            default:
                // Views with other ids do nothing and the menu stays open.
                return;
        }
        closeMenu();
    }

    /**
     * With a projection held, captures with this window and the screenshot button (when it is on)
     * out of the picture; without one, GetScreenShotActivity asks for it.
     */
    @Override
    protected void startScreenshot() {
        // With no projection held, GetScreenShotActivity asks for one and captures in its
        // onGranted, so nothing more runs here.
        if (MediaProjectionHolder.getProjection() == null) {
            AppHelper.launchActivity(getApplicationContext(), GetScreenShotActivity.class,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
            return;
        }
        final boolean shotButton = AppHelper.getBooleanPref("float_screenshot", false);
        // The base's hide and show, so running and the listener stay as they are.
        super.onFloatHidden();
        if (shotButton) {
            ScreenshotFloatController.instance.hideScreenshotFloat();
        }
        // Waits 200 ms and then sleeps 100 ms more, so the removed windows are off the screen
        // before the capture starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100L);
                GetScreenShotActivity.takeScreenshot();
                if (shotButton) {
                    ScreenshotFloatController.instance.showScreenshotFloat();
                }
                // The base expand re-adds the logo at its stored position, since the hide left
                // floatState at 0.
                MyFloatService.super.onFloatExpanded();
            }
        }, 200L);
    }

    public class FloatBinder extends Binder {
        public MyFloatService getService() {
            return MyFloatService.this;
        }
    }
}
