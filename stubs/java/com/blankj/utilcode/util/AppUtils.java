// Stand-in for AndroidUtilCode's AppUtils: the app's own package name.
package com.blankj.utilcode.util;

public final class AppUtils {
    public static String getAppPackageName() {
        return Utils.app.getPackageName();
    }
}
