// Stand-in for AndroidUtilCode's AppUtils debug check, under the short name its callers use.
package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;

public final class a_2 {
    // True for a debuggable (debug) build.
    public static boolean b() {
        return (Utils.app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
