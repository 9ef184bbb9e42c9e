/*
 * Checks the splash and the overlay guide on a phone where the app may not yet draw over other
 * apps. Granting in the guide, either through a settings result or by coming back to the guide,
 * must finish it and send the float service a show command; refusing must start no service, and
 * ticking the guide's not-show-again box makes the next splash skip it. Results are handed between
 * activities by hand, under the intent each starter used.
 */
package com.dravelor.gamerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dravelor.gamerecorder.floatwindow.MyFloatService;
import com.dravelor.gamerecorder.ui.FloatViewGuideActivity;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.reset();
        // The app's own start, on a phone where it may not draw over other apps yet.
        ShadowSettings.setCanDrawOverlays(false);
        // Takes the services the app started on its own, so getNextStartedService in a test sees
        // only starts that the test caused.
        Phone.runServices();
    }

    /** The float service start the app asked for since the last one delivered, checked and taken. */
    private void assertFloatShowSent() {
        // Null when no start was asked for, so a missing show command fails here.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyFloatService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("COMMAND_SHOW", false));
    }

    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void grantedInTheGuideStartsTheFloatAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FloatViewGuideActivity guide = Phone.nextActivity(FloatViewGuideActivity.class);
        guide.findViewById(ViewIds.tv_float_allow).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent must target this app's own overlay permission.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, null);
        // The guide ends as soon as the result arrives with the permission on.
        assertTrue(guide.isFinishing());
        // The splash gets the guide's result code under the intent it used to start the guide.
        shadowOf(splash).receiveResult(new Intent(splash, FloatViewGuideActivity.class),
                shadowOf(guide).getResultCode(), null);
        // The show command and MainActivity both follow from the splash's result, and the splash
        // finishes.
        assertFloatShowSent();
        Phone.nextActivity(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noWindowUntilTheGuideGetsThePermission() {
        // MainActivity built directly, without the splash; with no overlay permission no float
        // window is added and the button offers to open the flow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        assertNull(Phone.floatLogo());
        assertEquals(app.getString(R.string.open_rec_flow),
                ((TextView) main.findViewById(ViewIds.bt_open_flow)).getText().toString());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        // RESULT_OK with the permission on is enough for the splash; no guide is built in this
        // case.
        shadowOf(splash).receiveResult(new Intent(splash, FloatViewGuideActivity.class), Activity.RESULT_OK, null);
        Phone.runServices();
        assertNotNull(Phone.floatLogo());
    }

    @Test
    public void rejectReturnsAtOnceAndNotShowAgainSkipsTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FloatViewGuideActivity guide = Phone.nextActivity(FloatViewGuideActivity.class);
        // Ticking this before reject is what makes the second splash at the end go straight to
        // MainActivity.
        guide.findViewById(ViewIds.cb_guide_not).performClick();
        guide.findViewById(ViewIds.tv_float_reject).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        shadowOf(splash).receiveResult(new Intent(splash, FloatViewGuideActivity.class),
                Activity.RESULT_CANCELED, null);
        // setUp already took the earlier starts, so null means the result asked for no service.
        assertNull("no float without the permission", shadowOf(app).getNextStartedService());
        assertEquals(MainActivity.class.getName(), nextActivity());

        // A second launch in the same app skips the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    @Test
    public void settingsFloatButtonGoesThroughTheGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        TextView flow = main.findViewById(ViewIds.bt_open_flow);
        flow.performClick();
        // MainActivity starts the guide for a result, so the result goes back to MainActivity
        // under this same intent.
        Intent toGuide = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<FloatViewGuideActivity> guide =
                Robolectric.buildActivity(FloatViewGuideActivity.class, toGuide).setup();
        guide.get().findViewById(ViewIds.tv_float_allow).performClick();
        // The settings screen gives no result: coming back to the guide ends it.
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands in for returning from the settings screen, which here gives
        // no result.
        guide.pause().resume();
        assertTrue(guide.get().isFinishing());
        shadowOf(main).receiveResult(toGuide, shadowOf(guide.get()).getResultCode(), null);
        assertFloatShowSent();
        // After the show command the button offers to hide the flow instead.
        assertEquals(app.getString(R.string.hide_rec_flow), flow.getText().toString());
    }
}
