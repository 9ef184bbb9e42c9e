/*
 * Checks the video player screen against Robolectric's ShadowMediaPlayer. play() registers a
 * 65-second clip and launches VideoPreviewActivity through its launcher. It then reports the
 * surface as created by hand, so playback starts. Each test drives one behaviour: the controls,
 * rotation, taps on the video, or a pause and stop followed by a restart. The player the activity
 * creates is captured in the shared array, so assertions query isPlaying and getCurrentPosition on
 * it directly. Positions are read after idleFor advances the main looper's clock, which is what
 * playback time is measured against.
 */
package com.dravelor.gamerecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    /**
     * Filled by the create listener set in play(); it holds the last player the activity created.
     */
    private final MediaPlayer[] player = new MediaPlayer[1];

    /**
     * Opens the player on a 65 s video, as the videos tab does, and lets it start playing. The
     * player refuses what a device's would refuse in its state.
     */
    private ActivityController<VideoPreviewActivity> play() throws IOException {
        Application app = Phone.reset();
        File video = new File(StoragePathObserver.getRecorderDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        // MediaInfo takes the duration in milliseconds and a preparation delay, so preparing this
        // clip completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player[0] = created;
            // With EMULATE, a call made in a state the real player rejects puts the shadow into an
            // error state, so wrong call order shows up as failed playback.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });

        VideoPreviewActivity.launcher.start(app, video.getPath(), false, true);
        ActivityController<VideoPreviewActivity> controller = Phone.nextController(VideoPreviewActivity.class);
        // Robolectric's fake holder only collects the callbacks, so each one is told the surface
        // exists here; without this the activity would have nothing to render to.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) controller.get().findViewById(ViewIds.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Phone.idle();
        return controller;
    }

    @Test
    public void playerShowsTheDurationAndSeeksWhereTheBarIsMoved() throws IOException {
        VideoPreviewActivity preview = play().get();
        // 65000 ms is 1 minute 5 seconds, shown as "01:05".
        assertEquals("01:05", ((TextView) preview.findViewById(ViewIds.endTime)).getText().toString());
        assertTrue(player[0].isPlaying());

        preview.findViewById(ViewIds.iv_video_play_pause).performClick();
        assertFalse(player[0].isPlaying());

        SeekBar bar = preview.findViewById(ViewIds.mSeekBar);
        // The bar's range is the clip's duration in milliseconds.
        assertEquals(65000, bar.getMax());
        // A D-pad step moves the bar by its key increment, max/20 rounded, which is 65000 / 20 =
        // 3250 here. From a position near zero the progress therefore passes 3000.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Phone.idle();
        assertTrue(bar.getProgress() > 3000);
        // Equal values show that the bar's change was forwarded to the player as a seek.
        assertEquals(bar.getProgress(), player[0].getCurrentPosition());
    }

    @Test
    public void rotateTurnsThePlayerInPlace() throws IOException {
        ActivityController<VideoPreviewActivity> controller = play();
        VideoPreviewActivity preview = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int position = player[0].getCurrentPosition();
        assertTrue(position >= 5000);

        preview.findViewById(ViewIds.iv_video_scale).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.getRequestedOrientation());
        // configurationChange recreates the activity unless its manifest declares it handles the
        // change. assertSame then proves the same instance was kept, and playback continued
        // without a restart from zero.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Phone.idle();
        assertSame(preview, controller.get());
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].getCurrentPosition() >= position);

        preview.findViewById(ViewIds.iv_video_scale).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, preview.getRequestedOrientation());
    }

    @Test
    public void aTapOnTheVideoPausesAndTheNextResumesItLater() throws IOException {
        VideoPreviewActivity preview = play().get();
        // A tap on the root view pauses; the second tap five simulated seconds later must still
        // resume.
        preview.findViewById(ViewIds.rootViewRl).performClick();
        assertFalse(player[0].isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        preview.findViewById(ViewIds.rootViewRl).performClick();
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void playbackGoesOnAfterTheHomeScreen() throws IOException {
        ActivityController<VideoPreviewActivity> controller = play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int position = player[0].getCurrentPosition();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) controller.get().findViewById(ViewIds.surfaceView)).getFakeSurfaceHolder();

        // Stopping and then destroying the surface mirrors leaving for the home screen. The
        // restart and the new surface follow in the order a device delivers them.
        controller.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        controller.restart().start().resume();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Phone.idle();
        assertFalse(controller.get().isFinishing());
        assertTrue(player[0].isPlaying());
        // The position must not have gone back, so playback resumes from where it was.
        assertTrue(player[0].getCurrentPosition() >= position);
    }
}
