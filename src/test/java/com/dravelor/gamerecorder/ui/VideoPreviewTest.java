package com.dravelor.gamerecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    @Test
    public void playerShowsTheDurationAndSeeksWhereTheBarIsMoved() throws IOException {
        Application app = Phone.reset();
        File video = new File(StoragePathObserver.getRecorderDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        VideoPreviewActivity.launcher.start(app, video.getPath(), false, true);
        VideoPreviewActivity preview = Phone.nextActivity(VideoPreviewActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview.findViewById(ViewIds.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Phone.idle();
        assertEquals("01:05", ((TextView) preview.findViewById(ViewIds.endTime)).getText().toString());
        assertTrue(player[0].isPlaying());

        preview.findViewById(ViewIds.iv_video_play_pause).performClick();
        assertFalse(player[0].isPlaying());

        SeekBar bar = preview.findViewById(ViewIds.mSeekBar);
        assertEquals(65000, bar.getMax());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Phone.idle();
        assertTrue(bar.getProgress() > 3000);
        assertEquals(bar.getProgress(), player[0].getCurrentPosition());
    }
}
