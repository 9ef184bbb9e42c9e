// Stand-in for AndroidUtilCode's ScreenUtils, under the short name its callers use.
package com.blankj.utilcode.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class g {
    // Screen density in dpi.
    public static int a() {
        return metrics().densityDpi;
    }

    // Screen height in px.
    public static int b() {
        return metrics().heightPixels;
    }

    // Screen width in px.
    public static int c() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        WindowManager wm = (WindowManager) Utils.app.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
