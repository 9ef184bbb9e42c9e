/*
 * Drives the screenshot flow end to end under Robolectric. One test turns on the floating
 * screenshot button, taps it twice and grants the capture request. It then paints a known picture
 * onto the virtual display's surface and checks the saved PNG and the result dialog's share and
 * open actions. The other test refuses the request from the notification's shot action and checks
 * that nothing is saved. Each test starts from the app Phone.reset() returns, with overlay drawing
 * allowed. The helpers must follow the app's own order: answer only works once a capture request
 * has been launched for result.
 */
package com.dravelor.gamerecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.createNullProxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.floatwindow.ScreenshotFloatService;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;
import com.dravelor.gamerecorder.notification.PlayNotifyService;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotCaptureTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.reset();
        // Makes Settings.canDrawOverlays report true, so the app may add the floating button's
        // windows to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        Phone.runServices();
    }

    @After
    public void tearDown() {
        // The projection is held in a static, so it is cleared here or the next test would start
        // with the one granted in this test.
        MediaProjectionHolder.setProjection(null);
    }

    /** Answers the capture request GetScreenShotActivity makes. */
    private GetScreenShotActivity answer(int result) {
        // The Binder carries a null proxy registered under the IMediaProjection descriptor, so a
        // local interface lookup on the token finds that proxy and no real system service is
        // needed.
        GetScreenShotActivity ask = Phone.nextActivity(GetScreenShotActivity.class);
        Binder token = new Binder();
        token.attachInterface(createNullProxy(IMediaProjection.class), IMediaProjection.class.getName());
        // The token goes under the extra key the platform's MediaProjectionManager reads the
        // projection from.
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        // The result answers the exact intent the activity launched for result, so it reaches that
        // activity's onActivityResult with the request code it used.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, result, data);
        return ask;
    }

    /** The next start of the screenshot button's service the app asked for. */
    private Intent floatStart() {
        Intent intent;
        // Each call consumes queued service starts, including the ones it skips, so a later call
        // only sees starts made after this call's match. When the queue runs dry without a match,
        // the test fails.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ScreenshotFloatService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("the screenshot button was not started");
    }

    /** Taps the screenshot button in the window added last. */
    private void tapFloat() {
        // Only the last-added window is searched, so after the first tap opens the menu, the
        // second call finds the item with the same content description inside the menu window
        // rather than the button.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ArrayList<View> found = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(found, app.getString(R.string.float_screenshot),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // found.get(0) throws when nothing in that window carries the description, which fails the
        // test at this point.
        found.get(0).performClick();
        Phone.idle();
    }

    @Test
    public void floatingButtonSavesTheScreenAsPngAndShowsIt() throws Exception {
        // setup() runs create, start and resume, so the activity's dialog is showing and the
        // latest-dialog lookup finds the switch in it.
        Robolectric.buildActivity(FloatMoreActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.switch_select_float_screenshot).performClick();
        Phone.runServices();
        // The choice is kept: the app brings the button back when it starts.
        app.onCreate();
        assertTrue(floatStart().getBooleanExtra("COMMAND_SHOW", false));
        tapFloat(); // opens its menu
        tapFloat();
        // The activity must finish straight after the grant. The capture goes on through the
        // static virtualDisplay read below.
        assertTrue(answer(Activity.RESULT_OK).isFinishing());
        // The floating button is shown again.
        assertTrue(floatStart().getBooleanExtra("COMMAND_SHOW", false));

        // The screen shows a blue picture with a red box.
        VirtualDisplay display = ReflectionHelpers.getStaticField(GetScreenShotActivity.class, "virtualDisplay");
        // The surface is the virtual display's target, so whatever is drawn on it is what the app
        // captures.
        Surface screen = display.getSurface();
        Canvas canvas = screen.lockHardwareCanvas();
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The rectangle spans x 10 to 60 and y 10 to 40, with the right and bottom edges excluded.
        // So (20,20) is red, (5,5) lies above and left of it, and (60,40) falls just outside; both
        // of those stay blue.
        canvas.drawRect(10, 10, 60, 40, red);
        screen.unlockCanvasAndPost(canvas);
        Phone.idle();

        // peek leaves the intent queued, so Phone.nextActivity below can still take the
        // RecordResultActivity it describes.
        String path = shadowOf(app).peekNextStartedActivity().getStringExtra("path");
        assertEquals(new File(StoragePathObserver.getScreenshotDir()), new File(path).getParentFile());
        Bitmap png;
        try (InputStream in = new FileInputStream(path)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The PNG must be the full display size, not just the painted area.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, png.getWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, png.getHeight());
        assertEquals(Color.BLUE, png.getPixel(5, 5));
        assertEquals(Color.RED, png.getPixel(20, 20));
        assertEquals(Color.BLUE, png.getPixel(60, 40));

        RecordResultActivity result = Phone.nextActivity(RecordResultActivity.class);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Phone.findText(dialog, app.getString(R.string.saved_shot)));
        // Sharing must hand over a content URI from the app's FileProvider authority, not a file
        // path.
        dialog.findViewById(ViewIds.bt_shot_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.xrecorder.screenrecorder.gamerecorder.fileprovider", stream.getAuthority());
        // Tapping the picture opens the preview on the same path and closes the result screen.
        dialog.findViewById(ViewIds.iv_shot_main).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(path, open.getStringExtra("path"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void refusedCaptureSavesNothing() {
        // The foreground notification's RemoteViews are inflated into a real view tree so its shot
        // button can be clicked like the system would.
        shadowOf(Phone.service(PlayNotifyService.class)).getLastForegroundNotification().contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.ll_notify_shot).performClick();
        Phone.idle();
        assertTrue(answer(Activity.RESULT_CANCELED).isFinishing());
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // The screenshot directory must exist and be empty; list() would return null for a missing
        // directory and fail here.
        assertEquals(0, new File(StoragePathObserver.getScreenshotDir()).list().length);
    }
}
