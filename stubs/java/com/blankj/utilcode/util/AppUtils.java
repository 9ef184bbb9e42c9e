// Stand-in for AndroidUtilCode's AppUtils: the app's own package name and whether it is a debug build.
package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;

public final class AppUtils {
    public static String getAppPackageName() {
        return Utils.app.getPackageName();
    }

    // True for a debuggable (debug) build.
    public static boolean isAppDebug() {
        return (Utils.app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
