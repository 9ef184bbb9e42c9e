/*
 * Plays one video file in a preview screen with play and pause, seeking, an orientation switch,
 * sharing and deletion. The path from the launching intent feeds a single MediaPlayer: onCreate
 * sets its data source, surfaceCreated prepares it asynchronously, and onPrepared seeks to the
 * saved position and starts playback. A main-thread Handler carries two message kinds, a progress
 * tick that reposts itself every 500 ms to update the time label and seek bar, and a one-shot
 * message that slides the bottom bar away. The prepared flag gates every start and pause, and
 * controlsVisible decides whether a tap on the video toggles playback or only brings the controls
 * back.
 */
package com.dravelor.gamerecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.view.TintManager;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.util.AppHelper;
import org.fendefen.meinv.util.FileUtilsKt;

import java.io.File;
import java.util.HashMap;

/**
 * Plays the video file named by the "path" extra on a SurfaceView. It keeps a bottom control bar
 * that hides 3000 ms after any interaction while the video plays, and a top bar shown only while
 * paused or finished.
 */
public final class VideoPreviewActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Handler message codes: progressMsg repeats itself while playback runs, while hideControlsMsg
     * fires once per scheduling.
     */
    private final int progressMsg = 0x01;
    private final int hideControlsMsg = 0x02;
    /**
     * Created with the activity and kept across surface loss: stopped in surfaceDestroyed,
     * prepared again in surfaceCreated, and released only in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True only from onPrepared until surfaceDestroyed; togglePlayback and onPause return early
     * while it is false, because MediaPlayer rejects start and pause before preparation.
     */
    private boolean prepared;
    /**
     * Starts true because the bottom bar is on screen at launch.
     */
    private boolean controlsVisible = true;
    /**
     * Millisecond position saved in surfaceDestroyed and sought to in onPrepared; it is 0 on the
     * first preparation, so playback begins at the start.
     */
    private int resumePosition;

    /**
     * The orientation last requested by toggleOrientation, not the device's actual one;
     * resizeVideoLayout branches on it.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private TintManager tintManager;
    private boolean animEnabled;
    private String path;
    /**
     * Created on first use by findViewCached.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Launcher's constructor is private, so callers outside this class start the preview through
     * this field.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views directly.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == progressMsg) {
                TextView textView = (TextView) findViewCached(ViewIds.startTime);
                textView.setText(FileUtilsKt.formatDuration(mediaPlayer.getCurrentPosition()));
                SeekBar seekBar = (SeekBar) findViewCached(ViewIds.mSeekBar);
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                // Reposting from inside the tick keeps the loop alive until a removal of
                // progressMsg breaks it.
                sendEmptyMessageDelayed(progressMsg, 500);
            } else if (msg.what == hideControlsMsg) {
                VideoPreviewActivity.this.hideBottomBar();
            }
        }
    };

    public final int getHideControlsMsg() {
        return hideControlsMsg;
    }

    public final int getProgressMsg() {
        return progressMsg;
    }

    /**
     * Called only after setUpPlayer succeeds, so with a missing file the playback controls stay
     * inert while share, delete and back still work.
     */
    private final void bindClickListeners() {
        ((ImageView) findViewCached(ViewIds.iv_video_play)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rootViewRl)).setOnClickListener(this);
        ((ImageView) findViewCached(ViewIds.iv_video_scale)).setOnClickListener(this);
        ((ImageView) findViewCached(ViewIds.iv_video_play_pause)).setOnClickListener(this);
        ((SeekBar) findViewCached(ViewIds.mSeekBar)).setOnSeekBarChangeListener(this);
    }

    /**
     * Registers the player callbacks and sets the data source; preparation is left to
     * surfaceCreated. A missing file shows a toast and returns false while the screen stays open,
     * whereas a data-source exception finishes the activity.
     */
    private final boolean setUpPlayer() {
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showShort(R.string.file_not_exist);
            return false;
        }

        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return false;
        }

        return true;
    }

    /**
     * Adding this activity as the holder callback is what starts preparation later, since
     * surfaceCreated calls prepareAsync once a surface exists.
     */
    private final void initSurface() {
        SurfaceView surfaceView = (SurfaceView) findViewCached(ViewIds.surfaceView);
        surfaceView.setKeepScreenOn(true);
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Hides the status bar and clears its tint while the top bar shows, and otherwise restores the
     * dark tint and the bar. onCreate calls it only when "full" is true, right after making the
     * top bar visible.
     */
    private final void updateStatusBar() {
        if (findViewCached(ViewIds.top_bar).getVisibility() == View.VISIBLE) {
            tintManager.setStatusBarTintResource(0);
            com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(getActivity(), false);
        } else {
            tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark);
            com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(getActivity(), true);
        }
    }

    /**
     * Sizes the root layout to the video's aspect ratio: in portrait the width matches the screen
     * width, otherwise the height matches the screen height, and the other side is scaled by the
     * same factor.
     */
    private final void resizeVideoLayout() {
        double videoWidth = mediaPlayer.getVideoWidth();
        double videoHeight = mediaPlayer.getVideoHeight();
        AppHelper.logPrint("videoWidth " + videoWidth + " videoHeight " + videoHeight);
        double screenWidth = ScreenUtils.getScreenWidth();
        double screenHeight = ScreenUtils.getScreenHeight();


        double targetWidth;
        double targetHeight;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // For example, a 1920x1080 video on a 1080-wide screen gives 1080 * (1080 / 1920) =
            // 607.5, which the int cast below truncates to 607.
            targetHeight = videoHeight * (screenWidth / videoWidth);
            targetWidth = screenWidth;
        } else {
            targetHeight = screenHeight;
            targetWidth = videoWidth * (screenHeight / videoHeight);
        }

        RelativeLayout rootViewRl = (RelativeLayout) findViewCached(ViewIds.rootViewRl);
        ViewGroup.LayoutParams layoutParams = rootViewRl.getLayoutParams();
        layoutParams.width = (int) targetWidth;
        layoutParams.height = (int) targetHeight;
        rootViewRl.setLayoutParams(layoutParams);
    }

    /**
     * Pausing cancels both pending messages and shows the large play icon and the top bar;
     * starting schedules the first tick at 500 ms and the hide at 3000 ms, and hides those views.
     * Any Throwable from the player is swallowed.
     */
    private final void togglePlayback() {
        if (!prepared)
            return;

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Removing the hide message keeps the bottom bar on screen while paused.
                handler.removeMessages(progressMsg);
                handler.removeMessages(hideControlsMsg);
                ((ImageView) findViewCached(ViewIds.iv_video_play)).setVisibility(View.VISIBLE);
                ((ImageView) findViewCached(ViewIds.iv_video_play)).setImageResource(android.R.drawable.ic_media_play);
                ((ImageView) findViewCached(ViewIds.iv_video_play_pause)).setImageResource(R.drawable.widget_video_play);
                findViewCached(ViewIds.top_bar).setVisibility(View.VISIBLE);
            } else {
                mediaPlayer.start();
                handler.sendEmptyMessageDelayed(progressMsg, 500);
                handler.sendEmptyMessageDelayed(hideControlsMsg, 3000);
                ((ImageView) findViewCached(ViewIds.iv_video_play)).setVisibility(View.INVISIBLE);
                ((ImageView) findViewCached(ViewIds.iv_video_play)).setImageResource(android.R.drawable.ic_media_pause);
                ((ImageView) findViewCached(ViewIds.iv_video_play_pause)).setImageResource(R.drawable.widget_video_pause);
                findViewCached(ViewIds.top_bar).setVisibility(View.GONE);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * A tap while the controls are already shown toggles playback. A tap while they are hidden
     * only reveals them. Either way, while the video plays, the hide timer restarts at 3000 ms and
     * one progress loop runs; while it is paused, the controls stay up.
     */
    private final void showControls() {
        com.blankj.utilcode.util.BarUtils.setNavBarVisibility(this, true);
        // The flag is read before being set to true below, which is what makes a first tap differ
        // from a second.
        if (controlsVisible)
            togglePlayback();
        controlsVisible = true;
        // Both are cleared first, including the messages togglePlayback may have just posted, so
        // repeated taps never stack hide timers or run two progress loops.
        handler.removeMessages(hideControlsMsg);
        handler.removeMessages(progressMsg);
        if (mediaPlayer.isPlaying()) {
            handler.sendEmptyMessageDelayed(hideControlsMsg, 3000);
            // Sent without delay so the labels refresh at once rather than after 500 ms.
            handler.sendEmptyMessage(progressMsg);
        }
        ((LinearLayout) findViewCached(ViewIds.ll_video_bottom)).animate().setDuration(300).translationY(0);
    }

    /**
     * Any orientation other than landscape flips to landscape. The field is updated before
     * resizeVideoLayout runs, so the resize takes the new branch.
     */
    private final void toggleOrientation() {
        int newOrientation = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(newOrientation);
        orientation = newOrientation;
        resizeVideoLayout();
    }

    /**
     * Slides the bar down by its own height over 300 ms instead of removing it, so showControls
     * can animate it back to translation 0. The progress loop stops because the bar it updates is
     * off screen, and the top bar is left as it is.
     */
    private final void hideBottomBar() {
        com.blankj.utilcode.util.BarUtils.setNavBarVisibility(this, false);
        controlsVisible = false;
        handler.removeMessages(progressMsg);
        LinearLayout bottomBar = (LinearLayout) findViewCached(ViewIds.ll_video_bottom);
        bottomBar.animate().setDuration(300).translationY(bottomBar.getHeight());
    }

    /**
     * Searches for each id only until a view is found and returns the cached view after that. A
     * null from findViewById is stored too, but get returns null for it, so such ids are looked up
     * again on each call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();
        }
        View view = viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "anim" defaults to false and "full" defaults to true when the extras are absent.
        animEnabled = getIntent().getBooleanExtra("anim", false);
        boolean full = getIntent().getBooleanExtra("full", true);
        if (animEnabled) {
            overridePendingTransition(R.anim.activity_fade_in, 0);
        }
        // Window flags and the status-bar tint are set before setContentView inflates the layout.
        setTranslucentStatus(true);
        tintManager = new TintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        int color_primary_dark = R.color.ip_color_primary_dark;
        tintManager.setStatusBarTintResource(color_primary_dark);

        setContentView(R.layout.activity_video_preview);

        // The "path" extra is required here: new File(null) below throws NullPointerException.
        path = getIntent().getStringExtra("path");
        AppHelper.logTagged(getTag(), "path: " + path);

        // Looked up inside top_bar directly, so this view is not cached.
        TextView tv_des = (TextView) findViewCached(ViewIds.top_bar).findViewById(ViewIds.tv_des);
        File file = new File(path);
        tv_des.setText(file.getName());

        ((ImageView) findViewCached(ViewIds.iv_shot_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.shareVideo(path);
            }
        });
        ((ImageView) findViewCached(ViewIds.iv_shot_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; delete removes the file, toasts the outcome and
                // finishes the activity whether or not the deletion worked.
                QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity());
                dialogBuilder.setTitle(getString(R.string.tip));
                dialogBuilder.setMessage(getString(R.string.tip_delete));
                dialogBuilder.addAction(getString(R.string.cancel), DismissAction.INSTANCE);
                dialogBuilder.addAction(0, getString(R.string.delete), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        boolean delete = FileUtils.deleteFile(path);
                        ToastUtils.showShort(delete ? getString(R.string.delete_success) : getString(R.string.delete_fail));
                        dialog.dismiss();
                        finish();
                    }
                });
                dialogBuilder.create(R.style.QMUI_Dialog).show();
            }
        });
        ((ImageView) findViewCached(ViewIds.bt_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Set visible before updateStatusBar reads this view's visibility.
        findViewCached(ViewIds.top_bar).setVisibility(View.VISIBLE);
        if (full) {
            updateStatusBar();
        }

        // The surface callback arrives after onCreate returns, so setUpPlayer has set the data
        // source by the time surfaceCreated prepares.
        initSurface();
        if (setUpPlayer()) {
            bindClickListeners();
        }
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the window's other flags untouched.
     */
    private final void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void finish() {
        super.finish();

        // The fade-out override comes right after super.finish, which is where the platform
        // applies a custom exit transition.
        if (animEnabled) {
            overridePendingTransition(0, R.anim.activity_fade_out);
        }
    }


    /**
     * Pauses through togglePlayback so the icons, top bar and handler messages match the paused
     * state; nothing happens when already paused or not prepared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!prepared)
            return;
        try {
            if (mediaPlayer.isPlaying())
                togglePlayback();
        } catch (Throwable t) {
        }
    }

    /** Another file opened while this preview is on top plays in a new instance. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same path keeps this instance and its playback; a different one replaces the intent
        // first, so the recreated activity reads the new extras.
        if (!path.equals(intent.getStringExtra("path"))) {
            setIntent(intent);
            recreate();
        }
    }

    @Override
    public void onClick(View view) {
        // Both play buttons toggle playback, a tap on the video area goes through showControls,
        // and the scale button flips orientation.
        switch (view.getId()) {
            case R.id.iv_video_play_pause:
            case R.id.iv_video_play:
                togglePlayback();
                break;
            case R.id.rootViewRl:
                showControls();
                break;
            case R.id.iv_video_scale:
                toggleOrientation();
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Resizes once the player reports its real video size; before that MediaPlayer returns 0
        // for both dimensions.
        resizeVideoLayout();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek: the tick's own setProgress calls arrive with fromUser false, so
        // the tick never seeks the player to its own position. Each drag step also pushes the hide
        // timer 3000 ms ahead.
        if (fromUser) {
            mediaPlayer.seekTo(progress);

            handler.removeMessages(hideControlsMsg);
            handler.sendEmptyMessageDelayed(hideControlsMsg, 3000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mediaPlayer.setDisplay(holder);
            mediaPlayer.prepareAsync();
        } catch (Throwable t) {
            t.printStackTrace();
            finish();
        }
    }

    /**
     * The player is stopped, to be prepared again at the position it had when the surface comes
     * back; it is released at onDestroy. Clearing prepared blocks toggle and pause calls until then,
     * and clearing the handler stops ticks from reading a stopped player.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Read before stop so the position still reflects playback.
        resumePosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final release; the player must not be used after this.
        mediaPlayer.release();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        handler.removeMessages(progressMsg);
        handler.removeMessages(hideControlsMsg);
        ((ImageView) findViewCached(ViewIds.iv_video_play)).setVisibility(View.VISIBLE);
        ((ImageView) findViewCached(ViewIds.iv_video_play)).setImageResource(android.R.drawable.ic_media_play);
        ((ImageView) findViewCached(ViewIds.iv_video_play_pause)).setImageResource(R.drawable.widget_video_play);
        findViewCached(ViewIds.top_bar).setVisibility(View.VISIBLE);

        mediaPlayer.seekTo(0);

        TextView textView = (TextView) findViewCached(ViewIds.startTime);
        textView.setText(FileUtilsKt.formatDuration(player.getCurrentPosition()));
        SeekBar seekBar = (SeekBar) findViewCached(ViewIds.mSeekBar);
        seekBar.setProgress(player.getCurrentPosition());
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Restores resumePosition, sets the seek bar maximum and the end label to the duration in
        // milliseconds, then starts playback. prepared must be set before togglePlayback, or that
        // call would return at once; the player is not yet playing, so it takes its start branch.
        mediaPlayer.seekTo(resumePosition);
        TextView startTime = (TextView) findViewCached(ViewIds.startTime);
        startTime.setText(FileUtilsKt.formatDuration(mediaPlayer.getCurrentPosition()));
        TextView endTime = (TextView) findViewCached(ViewIds.endTime);
        endTime.setText(FileUtilsKt.formatDuration(mediaPlayer.getDuration()));
        SeekBar mSeekBar = (SeekBar) findViewCached(ViewIds.mSeekBar);
        mSeekBar.setMax(mediaPlayer.getDuration());
        SeekBar seekBar = (SeekBar) findViewCached(ViewIds.mSeekBar);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());

        prepared = true;
        togglePlayback();
    }

    /**
     * SINGLE_TOP sends a repeat launch to onNewIntent while this activity is on top, NEW_TASK
     * allows starting from a non-activity context, and NO_ANIMATION suppresses the default
     * transition so the optional fade can apply.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, String path, boolean useAnim, boolean full) {
            Intent intent = new Intent(context, VideoPreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("path", path);
            intent.putExtra("anim", useAnim);
            intent.putExtra("full", full);
            context.startActivity(intent);
        }
    }
}
