package com.dravelor.gamerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.gamerecorder.floatwindow.FloatServiceController;
import com.dravelor.gamerecorder.floatwindow.ScreenshotFloatController;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;
import com.dravelor.gamerecorder.notification.NotificationCommands;
import com.dravelor.gamerecorder.notification.NotificationController;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the system's part for the tests and the start: it starts the services and activities the
 * app asks for, and runs the main looper.
 */
public final class Phone {
    /**
     * One controller per service class, so a second start reaches the same instance, as on a
     * phone.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Increases over every start, so each onStartCommand gets its own id.
     */
    private static int startId;

    private Phone() {
    }

    /**
     * Frames are drawn only as the clock moves on (see idle): the guide's arrow animates for as
     * long as it shows, which would keep a free-running choreographer busy for ever.
     *
     * The phone's storage is mounted.
     *
     * The app's singletons keep the application they saw when their class was loaded, which is an
     * earlier test's: point them, and the flags they keep, at this test's application.
     */
    public static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sets both the overall state and the state of the storage directory, so code that asks
        // either way sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        // Each test creates its services afresh.
        services.clear();
        set(FloatServiceController.class, "appContext", app);
        set(FloatServiceController.class, "running", false);
        set(ScreenshotFloatController.class, "appContext", app);
        set(NotificationController.class, "context", app);
        set(NotificationController.class, "enabled", false);
        set(NotificationCommands.class, "context", app);
        // No test starts with screen capture already granted.
        MediaProjectionHolder.setProjection(null);
        return app;
    }

    /**
     * Sets static fields only (the receiver is null). A missing field fails the test at once.
     */
    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets one frame's time pass on the main looper, running what falls due. */
    public static void idle() {
        // 20 ms covers one 60 Hz frame, which is about 16.7 ms. With the choreographer paused,
        // frames run only as this clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Delivers every service start the app asked for, creating each service once. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // A service that is being delivered can start further services, and the loop picks those
        // up too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            deliver(intent);
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ServiceController<T> controller = (ServiceController<T>) services.get(type);
            if (controller == null) {
                // Created on first start only. Its binder is registered, so bindService from the
                // app reaches this same instance.
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                        new ComponentName(app, type), controller.get().onBind(intent));
            }
            // Each start passes its own intent, so onStartCommand sees what this start carried.
            controller.withIntent(intent).startCommand(0, ++startId);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        // Fails with the service's name when the app never started it.
        assertNotNull(type.getSimpleName() + " not started", controller);
        return (T) controller.get();
    }

    /** Takes the activity the app started last, checks its class and brings it up. */
    public static <T extends Activity> T nextActivity(Class<T> type) {
        return nextController(type).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call uses up one started intent. A missing intent or a different class fails the
        // test.
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup carries the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * The app started by a user who has let it draw over other apps and use the storage: the
     * splash, then MainActivity, once its videos page has loaded.
     */
    public static ActivityController<MainActivity> launchMain() {
        // Both permissions are in place before the splash runs, so neither the guide nor the
        // storage request appears.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildActivity(SplashActivity.class).setup();
        runServices();
        ActivityController<MainActivity> main = nextController(MainActivity.class);
        View videos = main.get().findViewById(ViewIds.empty_video);
        // The videos are loaded on another thread. empty_video becomes GONE once they are in.
        waitUntil("videos loaded", () -> videos.getVisibility() == View.GONE);
        return main;
    }

    /** The floating logo's window, or null while none is added. */
    public static View floatLogo() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        String logo = app.getString(R.string.float_logo);
        // Found by its content description. A view with no description is compared as the string
        // "null" and does not match.
        return windows.getViews().stream().filter(v -> logo.contentEquals(String.valueOf(v.getContentDescription())))
                .findFirst().orElse(null);
    }

    /** The view under root that shows the text, or null. */
    public static TextView findText(View root, CharSequence text) {
        // The text must match exactly. The search goes depth first and gives the first match in
        // child order.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for work the app does on its own threads, running the main looper meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                // A real sleep gives the app's threads time to run, while idle moves the looper's
                // own clock on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
