// Stand-in for AndroidUtilCode's ScreenUtils: the screen's size and density.
package com.blankj.utilcode.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    // Screen density in dpi.
    public static int getScreenDensityDpi() {
        return metrics().densityDpi;
    }

    // Screen height in px.
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    // Screen width in px.
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        WindowManager wm = (WindowManager) Utils.app.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
