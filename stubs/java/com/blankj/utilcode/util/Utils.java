// Stand-in for AndroidUtilCode's Utils: keeps the application context the other utils use.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    static Application app;

    public static void init(Application application) {
        app = application;
    }
}
