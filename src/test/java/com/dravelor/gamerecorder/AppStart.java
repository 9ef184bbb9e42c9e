/*
 * Drives the app from a cold launch through the overlay guide and the storage request, printing
 * each step, and saves a PNG of MainActivity's window at the end. Phone plays the system: it
 * clears the app's static state, delivers the services the app started and brings up each activity
 * the app started, so the steps only work in this order. The guide's result is handed back by
 * hand, first to the guide and then to the splash, because nothing routes it between the
 * activities here.
 */
package com.dravelor.gamerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.dravelor.gamerecorder.floatwindow.MyFloatService;
import com.dravelor.gamerecorder.notification.PlayNotifyService;
import com.dravelor.gamerecorder.ui.FloatViewGuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start (see README): the app as a phone runs it, with a user who grants what it asks, up to
 * the first screen that waits for the user. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Must come first: it points the app's singletons at this run's application and pauses the
        // choreographer before any activity or service exists.
        Phone.reset();
        // service() asserts that a controller exists, so the print below fails if the app's own
        // start did not ask for either service.
        Phone.runServices();
        say("services running: " + Phone.service(PlayNotifyService.class).getClass().getSimpleName()
                + ", " + Phone.service(MyFloatService.class).getClass().getSimpleName());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, and nextActivity then checks that the splash
        // started the guide rather than MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        FloatViewGuideActivity guide = Phone.nextActivity(FloatViewGuideActivity.class);
        say("showing " + guide.getClass().getSimpleName());
        guide.findViewById(ViewIds.tv_float_allow).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        say("the user allows the overlay in " + settings.getAction());
        // Set before the result is delivered so that the guide sees the permission as granted when
        // it handles the result.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, null);
        // The guide's result code is passed to the splash under the same intent the splash used to
        // start the guide.
        shadowOf(splash).receiveResult(new Intent(splash, FloatViewGuideActivity.class),
                shadowOf(guide).getResultCode(), null);
        // Delivers the float service start that the splash sends on that result, then lets one
        // frame pass.
        Phone.runServices();

        MainActivity main = Phone.nextActivity(MainActivity.class);
        // MainActivity asks for storage through PermissionUtils, whose activity is the next one
        // queued after MainActivity.
        PermissionUtils.PermissionActivity storage = Phone.nextActivity(PermissionUtils.PermissionActivity.class);
        say("the user grants storage");
        // Granting at the shadow application makes later permission checks pass; the result below
        // reports the same two permissions as granted.
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        storage.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        Phone.runServices();

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw produce real pixels at the window's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the test JVM's working directory.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("showing " + main.getClass().getSimpleName() + ", waiting for the user; picture: " + png.getAbsolutePath());
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
