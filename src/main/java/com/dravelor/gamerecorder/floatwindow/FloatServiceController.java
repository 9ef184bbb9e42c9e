/*
 * Singleton that drives the floating-window service by sending MyFloatService explicit intents
 * through startServiceCompat, all built on the application instance read once at class load. Each
 * command method attaches one extra keyed by a NotificationCommands name: a hide flag, a show flag
 * or an int status. The show path may also open the screenshot float through
 * ScreenshotFloatController. A static running flag is kept here for callers to set and read.
 */
package com.dravelor.gamerecorder.floatwindow;

import android.content.Intent;

import org.fendefen.meinv.BaseApplication;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;
import org.fendefen.meinv.util.FileUtilsKt;

import com.dravelor.gamerecorder.notification.NotificationCommands;

public final class FloatServiceController {

    public static final FloatServiceController instance = new FloatServiceController();

    private static BaseApplication appContext;
    private static boolean running;

    static {
        // Read once when the class loads, so every later command reuses this same application
        // context.
        appContext = MyApplication.getInstance();
    }

    private FloatServiceController() {
    }
    public final void hideFloatWindow() {
        BaseApplication baseApplication = appContext;
        Intent intent = new Intent(baseApplication, MyFloatService.class);
        intent.putExtra(NotificationCommands.instance.getCommandHide(), true);
        FileUtilsKt.startServiceCompat(baseApplication, intent);
    }

    public final void startFloatServiceWithValue(int value) {
        BaseApplication baseApplication = appContext;
        Intent intent = new Intent(baseApplication, MyFloatService.class);
        // The status goes in as an int extra rather than a boolean flag, under the status command
        // key.
        intent.putExtra(NotificationCommands.instance.getCommandStatus(), value);
        FileUtilsKt.startServiceCompat(baseApplication, intent);
    }

    public final void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public final boolean getRunning() {
        return running;
    }

    public final void startFloatAndScreenshot() {
        BaseApplication baseApplication = appContext;
        Intent intent = new Intent(baseApplication, MyFloatService.class);
        intent.putExtra(NotificationCommands.instance.getCommandShow(), true);
        FileUtilsKt.startServiceCompat(baseApplication, intent);

        // The preference defaults to false, so the screenshot float opens only when switched on,
        // and only after the main float's show request is sent.
        if (AppHelper.getBooleanPref("float_screenshot", false)) {
            ScreenshotFloatController.instance.showScreenshotFloat();
        }
    }
}
