/*
 * Singleton that shows or hides the screenshot floating window by starting ScreenshotFloatService
 * with an explicit intent. The intent carries a boolean show or hide extra keyed by a
 * NotificationCommands name and uses the application instance read at class load.
 */
package com.dravelor.gamerecorder.floatwindow;

import android.content.Intent;

import org.fendefen.meinv.BaseApplication;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.FileUtilsKt;

import com.dravelor.gamerecorder.notification.NotificationCommands;

public final class ScreenshotFloatController {

    public static final ScreenshotFloatController instance = new ScreenshotFloatController();

    private static BaseApplication appContext;

    static {
        appContext = MyApplication.getInstance();
    }

    private ScreenshotFloatController() {
    }
    public final void hideScreenshotFloat() {
        BaseApplication baseApplication = appContext;
        Intent intent = new Intent(baseApplication, ScreenshotFloatService.class);
        intent.putExtra(NotificationCommands.instance.getCommandHide(), true);
        FileUtilsKt.startServiceCompat(baseApplication, intent);
    }

    public final void setRunning(boolean isRunning) {
    }

    /**
     * FloatServiceController.startFloatAndScreenshot calls this when the float_screenshot
     * preference is true, right after it asks the main float to show.
     */
    public final void showScreenshotFloat() {
        BaseApplication baseApplication = appContext;
        Intent intent = new Intent(baseApplication, ScreenshotFloatService.class);
        intent.putExtra(NotificationCommands.instance.getCommandShow(), true);
        FileUtilsKt.startServiceCompat(baseApplication, intent);
    }
}
