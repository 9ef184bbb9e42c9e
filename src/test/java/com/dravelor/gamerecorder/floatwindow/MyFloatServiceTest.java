/*
 * Robolectric tests that drive the floating record button and the screenshot button through
 * FloatServiceController and ScreenshotFloatController. Each test runs the started services with
 * Phone helpers and then checks three things: the views the shadow WindowManager holds, the
 * service's floatState and its logo and menu views, and the activities and preferences that
 * result. setUp grants the overlay permission and clears the services queued at app start, so only
 * the services a test asks for run. A test calls show() before touching any service view, because
 * the views exist only once the service has run.
 */
package com.dravelor.gamerecorder.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.notification.NotificationCommands;
import com.dravelor.gamerecorder.ui.GetMediaProjectionActivity;
import com.dravelor.gamerecorder.view.HiderView;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.util.Collections;
import java.util.List;

import org.fendefen.meinv.util.AppHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MyFloatServiceTest {
    /**
     * Returned by Phone.reset() before each test; the tests read the activities and services it
     * started from its shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Phone.reset();
        // Without this the shadow reports no draw-over-other-apps permission for the windows the
        // services add.
        ShadowSettings.setCanDrawOverlays(true);
        // The app's own start (MyApplication) asked for both services: not delivered here.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Lists the views added to the window manager, in the order they were added; the tests check
     * both membership and position, so the order matters.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Robolectric only records startService, so runServices is what creates the service and runs
     * its start before the instance is fetched.
     */
    private MyFloatService show() {
        FloatServiceController.instance.startFloatAndScreenshot();
        Phone.runServices();
        return Phone.service(MyFloatService.class);
    }

    /**
     * Coordinates are relative to the view; after the event is dispatched, the looper is idled so
     * that work the handler posted has run before the caller asserts.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        Phone.idle();
    }

    /**
     * A down and an up at the same point (5, 5) with no move between them; the tests below expect
     * this to open or close the menu rather than drag.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void showOpenStartRecordingStatusAndHide() {
        MyFloatService service = show();
        assertTrue(FloatServiceController.instance.getRunning());
        // State 1 is the bare logo; the tap below makes it 2 with the menu open, and pressing
        // start sets it back to 1.
        assertEquals(1, service.floatState);
        assertTrue(windows().contains(service.logoView));

        tap(service.logoView);
        assertEquals(2, service.floatState);
        assertTrue(windows().contains(service.leftView));
        // Pressing start in the left menu opens the capture request activity and collapses the
        // menu.
        service.leftView.findViewById(ViewIds.iv_start_left).performClick();
        assertEquals(GetMediaProjectionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, service.floatState);

        // Sending the recording status switches the menu's ready controls to the pause controls.
        NotificationCommands.instance.sendStatus(NotificationCommands.instance.getStatusRecord());
        Phone.runServices();
        assertEquals(View.GONE, service.leftView.findViewById(ViewIds.ll_ready_left).getVisibility());
        assertEquals(View.VISIBLE, service.leftView.findViewById(ViewIds.ll_pause_left).getVisibility());

        // The listener MainActivity sets through the binder repaints the settings' float button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.idle();
        TextView flow = main.findViewById(ViewIds.bt_open_flow);
        FloatServiceController.instance.hideFloatWindow();
        Phone.runServices();
        assertFalse(FloatServiceController.instance.getRunning());
        // Once the float is hidden, only the activity's own decor view is left in the window
        // manager.
        assertEquals(Collections.singletonList(main.getWindow().getDecorView()), windows());
        assertEquals(app.getString(R.string.open_rec_flow), flow.getText().toString());
        // Showing the float again brings the same logoView object back, and the settings button
        // text flips back to "hide".
        show();
        assertEquals(app.getString(R.string.hide_rec_flow), flow.getText().toString());
        assertTrue(windows().contains(service.logoView));
    }

    @Test
    public void dragDocksToTheNearerEdgeAndADropOnTheHiderHides() {
        MyFloatService service = show();
        View logo = service.logoView;
        // The screen width in pixels; drops are placed relative to it to decide which edge is
        // nearer.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
        // The move ends 40 px from the right edge, so the release docks to the right: x becomes
        // width minus the logo width, and the logo is shifted right by a quarter of its width.
        touch(logo, MotionEvent.ACTION_MOVE, width - 40, 100);
        touch(logo, MotionEvent.ACTION_UP, width - 40, 100);
        assertEquals(width - logo.getWidth(), ((WindowManager.LayoutParams) logo.getLayoutParams()).x);
        assertEquals(logo.getWidth() / 4f, logo.getTranslationX(), 0.5f);

        // A tap on a logo docked to the right opens the right-hand menu and never creates
        // leftView.
        tap(logo);
        assertNull(service.leftView);
        View menu = service.rightView;
        assertTrue(windows().contains(menu));
        assertEquals(width - menu.getWidth(), ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
        // Tapping the logo inside the menu closes the menu, leaving only the logo window.
        tap(menu.findViewById(ViewIds.iv_logo_right));
        assertEquals(Collections.singletonList(logo), windows());

        touch(logo, MotionEvent.ACTION_DOWN, width - 10, 100);
        touch(logo, MotionEvent.ACTION_MOVE, width / 2, 200);
        // Once a drag has started, the hider is the second window, after the logo.
        HiderView hider = (HiderView) windows().get(1);
        // The release lands one pixel below the hider's top y, which counts as a drop on it: state
        // 0, the controller stops and every window goes.
        touch(logo, MotionEvent.ACTION_UP, width / 2, hider.layoutParams.y + 1);
        assertEquals(0, service.floatState);
        assertFalse(FloatServiceController.instance.getRunning());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void screenshotButtonStoresWhetherItShows() {
        ScreenshotFloatController.instance.showScreenshotFloat();
        Phone.runServices();
        ScreenshotFloatService service = Phone.service(ScreenshotFloatService.class);
        // The defaults given here are the opposite of the expected values, so each assertion
        // proves that the preference was really written.
        assertTrue(AppHelper.getBooleanPref("float_screenshot", false));
        assertTrue(windows().contains(service.logoView));
        ScreenshotFloatController.instance.hideScreenshotFloat();
        Phone.runServices();
        assertFalse(AppHelper.getBooleanPref("float_screenshot", true));
        assertTrue(windows().isEmpty());
    }
}
