// Stand-in for AndroidUtilCode's PathUtils external storage path, under the short name its callers use.
package com.blankj.utilcode.util;

import android.os.Environment;

public final class e {
    public static String a() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
