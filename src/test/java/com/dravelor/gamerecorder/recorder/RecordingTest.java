/*
 * Tests screen recording end to end through the RecordManager singleton, the buttons of
 * PlayNotifyService's foreground notification and the GetMediaProjectionActivity capture request.
 * The private screenRecorder object is read by reflection: its fields tempFile, encoder and muxer
 * show how far its recording thread has got, so the tests poll them with Phone.waitUntil.
 * Registered video/avc encoders are ShadowMediaCodec fakes, so bytes queued into an input buffer
 * become the recorded frame. tearDown stops any recording, waits for the thread and clears the
 * projection and codecs, so that no test inherits a running capture.
 */
package com.dravelor.gamerecorder.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.createNullProxy;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;
import com.dravelor.gamerecorder.notification.PlayNotifyService;
import com.dravelor.gamerecorder.ui.GetMediaProjectionActivity;
import com.dravelor.gamerecorder.ui.RecordResultActivity;
import com.dravelor.gamerecorder.ui.VideoPreviewActivity;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.io.File;
import java.nio.ByteBuffer;

import org.fendefen.meinv.util.AppHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private Application app;
    /**
     * Read once per test instance from RecordManager's static field; the same object is reused
     * across recordings.
     */
    private final Object recorder = ReflectionHelpers.getStaticField(RecordManager.class, "screenRecorder");

    @Before
    public void setUp() {
        app = Phone.reset();
        // The encoder hands on what the screen feeds it as the encoded frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // Runs the services the app queued at reset, so PlayNotifyService is up and shown() can
        // read its notification.
        Phone.runServices();
    }

    @After
    public void tearDown() {
        // The stop comes first so the recorder's thread ends and clears tempFile; only then are
        // the projection and codecs dropped.
        RecordManager.INSTANCE.stopRecording();
        waitForTheRecorder();
        MediaProjectionHolder.setProjection(null);
        ShadowMediaCodec.clearCodecs();
    }

    /**
     * Inflates the RemoteViews of the latest foreground notification into a fresh FrameLayout so
     * its buttons can be found and clicked like normal views.
     */
    private View shown() {
        return shadowOf(Phone.service(PlayNotifyService.class)).getLastForegroundNotification()
                .contentView.apply(app, new FrameLayout(app));
    }

    private void assertLabel(int text) {
        assertEquals(app.getString(text), ((TextView) shown().findViewById(R.id.tv_notify_record)).getText().toString());
    }

    /** Taps a button of the notification. */
    private void tap(int id) {
        // The service registers its receiver at each start: Android keeps one registration per
        // receiver and filter, Robolectric all of them. Keep one, as a phone does.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent("record_notify")).get(0);
        // Re-registering a single receiver removes the duplicates Robolectric collected over
        // several starts.
        app.unregisterReceiver(receiver);
        app.registerReceiver(receiver, new IntentFilter("record_notify"));
        // Idling delivers the broadcast, and running the services then handles any service it
        // started.
        shown().findViewById(id).performClick();
        Phone.idle();
        Phone.runServices();
    }

    /** Taps record and answers the capture request. */
    private GetMediaProjectionActivity answer(int result) {
        tap(R.id.ll_notify_record);
        GetMediaProjectionActivity ask = Phone.nextActivity(GetMediaProjectionActivity.class);
        Binder token = new Binder();
        // A Binder holding a null proxy of IMediaProjection is put in the result data under the
        // extra key read for the projection token.
        token.attachInterface(createNullProxy(IMediaProjection.class), IMediaProjection.class.getName());
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        // The result goes to the request the activity itself started for result.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, result, data);
        Phone.runServices();
        return ask;
    }

    private static View decor() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the recorder's thread to end, and runs what it posted. */
    private void waitForTheRecorder() {
        // tempFile is back to null when the thread has finished; idling afterwards runs the toasts
        // and activity starts the thread posted to the main looper.
        Phone.waitUntil("the recorder's thread", () -> getField(recorder, "tempFile") == null);
        Phone.idle();
    }

    @Test
    public void notificationRecordsPausesResumesAndStops() {
        // An accepted request finishes the asking activity and starts recording.
        assertTrue(answer(Activity.RESULT_OK).isFinishing());
        // Kept before stopping so the test can check that neither the .tmp file nor its .mp4 name
        // is left.
        File file = getField(recorder, "tempFile");
        assertTrue(RecordManager.INSTANCE.isRecording());
        assertLabel(R.string.pause);
        // The label shows the next action: pause while recording, resume while paused.
        tap(R.id.ll_notify_switch);
        assertLabel(R.string.resume);
        tap(R.id.ll_notify_switch);
        assertLabel(R.string.pause);
        // The third switch pauses again, so the stop below happens while paused.
        tap(R.id.ll_notify_switch);
        tap(R.id.ll_notify_stop);
        assertNotNull(shown().findViewById(R.id.ll_notify_record));
        // The screen fed the encoder nothing: the empty file goes.
        waitForTheRecorder();
        assertEquals(app.getString(R.string.phone_not_support_screen_record), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(file.getPath().replace(".tmp", ".mp4")).exists() || file.exists());

        // Stopped while paused: the next recording (the capture is kept) starts unpaused.
        tap(R.id.ll_notify_record);
        tap(R.id.ll_notify_switch);
        assertLabel(R.string.resume);
    }

    /** Starts a recording with a held capture and feeds it one frame of 6000 bytes. */
    private void recordAFrame() {
        // Registering a projection directly lets requestStart skip the capture prompt.
        MediaProjectionHolder.companion.registerProjection(new MediaProjection(app, createNullProxy(IMediaProjection.class)));
        RecordManager.INSTANCE.requestStart();
        Phone.waitUntil("the encoder", () -> getField(recorder, "encoder") != null);
        MediaCodec encoder = getField(recorder, "encoder");
        // A timeout of -1 blocks until a buffer is free; the 6000 bytes are queued at time 0 with
        // no flags, and the copying encoder turns them into one 6000-byte output frame.
        int index = encoder.dequeueInputBuffer(-1);
        encoder.getInputBuffer(index).put(new byte[6000]);
        encoder.queueInputBuffer(index, 0, 6000, 0, 0);
        Phone.waitUntil("the frame written", () -> RecordManager.INSTANCE.getElapsedTime() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framesTheScreenFeedsAreSavedAndShown() {
        recordAFrame();
        RecordManager.INSTANCE.stopRecording();
        waitForTheRecorder();

        // peek leaves the intent queued for Phone.nextActivity below; the saved file is 6000 bytes
        // long, the size of the frame.
        String path = shadowOf(app).peekNextStartedActivity().getStringExtra("path");
        assertEquals(6000, new File(path).length());
        // Registers a 64x36 frame for the file so the dialog's thumbnail load can find one.
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        RecordResultActivity result = Phone.nextActivity(RecordResultActivity.class);
        View dialog = decor();
        assertNotNull(Phone.findText(dialog, app.getString(R.string.saved_video)));
        Phone.waitUntil("the thumbnail", () -> dialog.findViewById(ViewIds.play_btn).getVisibility() == View.VISIBLE);
        dialog.findViewById(ViewIds.iv_shot_main).performClick();
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(ViewIds.bt_shot_delete).performClick();
        // The delete button opens a confirm dialog, and its delete entry removes the file and
        // finishes the result activity.
        Phone.findText(decor(), app.getString(R.string.delete)).performClick();
        Phone.idle();
        assertFalse(new File(path).exists());
        assertTrue(result.isFinishing());
    }

    @Test
    public void aRecordingStartedAtOnceAfterAStopKeepsTheLastOne() {
        recordAFrame();
        RecordManager.INSTANCE.stopRecording();
        // requestStart is called at once after the stop, without waiting for the thread.
        RecordManager.INSTANCE.requestStart();
        // The last recording was finished before the new one began.
        Intent result = shadowOf(app).peekNextStartedActivity();
        assertNotNull(result);
        File last = new File(result.getStringExtra("path"));
        assertEquals(6000, last.length());
        // A non-null muxer means the new recording's file has been opened.
        Phone.waitUntil("the new file", () -> getField(recorder, "muxer") != null);
        RecordManager.INSTANCE.stopRecording();
        waitForTheRecorder();
        // The new recording, empty, is thrown away under a name of its own.
        assertEquals(6000, last.length());
    }

    /** Starts a recording with a held capture and returns the format the encoder was given. */
    private MediaFormat configured() {
        // A one-element array lets the anonymous codec callback hand the format back to this
        // method.
        MediaFormat[] format = new MediaFormat[1];
        // This encoder produces no output, so only the configured format matters here.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(8192, 8192, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, int flags) {
                format[0] = mediaFormat;
            }
        }));
        MediaProjectionHolder.companion.registerProjection(new MediaProjection(app, createNullProxy(IMediaProjection.class)));
        RecordManager.INSTANCE.requestStart();
        Phone.waitUntil("the encoder", () -> format[0] != null);
        RecordManager.INSTANCE.stopRecording();
        waitForTheRecorder();
        return format[0];
    }

    @Test
    public void encoderFollowsTheSettings() {
        // The 320x470 screen: 240P in landscape, automatic bitrate from the short side, 15 fps.
        AppHelper.putStringPref("resolution", "240P");
        AppHelper.putIntPref("orientation", 1);
        AppHelper.putIntPref("fps", 15);
        MediaFormat format = configured();
        // 240P in landscape gives 352x240; the automatic bitrate comes to 2 * 1024 * 1024.
        assertEquals(352, format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(240, format.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(2097152, format.getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(15, format.getInteger(MediaFormat.KEY_FRAME_RATE));

        // 1080P is capped at the screen's short side; a chosen bitrate is in Mbps; fps 0 is 30.
        AppHelper.putStringPref("resolution", "1080P");
        AppHelper.putIntPref("orientation", 2);
        AppHelper.putIntPref("bitRate", 4);
        AppHelper.putIntPref("fps", 0);
        format = configured();
        // Portrait at 1080P is capped at the whole 320x470 screen.
        assertEquals(320, format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(470, format.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(4 * 1024 * 1024, format.getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(30, format.getInteger(MediaFormat.KEY_FRAME_RATE));

        // 360x770 at 240P would be 240x513: the encoder takes even sides only.
        RuntimeEnvironment.setQualifiers("w360dp-h770dp");
        AppHelper.putStringPref("resolution", "240P");
        // The orientation and fps written earlier in this test still apply; the 513-pixel height
        // is lowered to the even value 512.
        assertEquals(512, configured().getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void refusedCaptureRecordsNothing() {
        // A refused request still finishes the asking activity and shows the no-permission toast.
        assertTrue(answer(Activity.RESULT_CANCELED).isFinishing());
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(RecordManager.INSTANCE.isRecording());
        // No service is started after a refusal.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
