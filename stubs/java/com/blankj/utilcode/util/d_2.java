// Stand-in for AndroidUtilCode's FileUtils, under the short name its callers use.
package com.blankj.utilcode.util;

import java.io.File;

public final class d_2 {
    // Creates the folder when missing; true when it exists afterwards.
    public static boolean a(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    // Deletes the file; true on success.
    public static boolean b(String path) {
        return new File(path).delete();
    }
}
