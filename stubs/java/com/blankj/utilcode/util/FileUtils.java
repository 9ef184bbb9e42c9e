// Stand-in for AndroidUtilCode's FileUtils: makes folders and deletes files.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    // Creates the folder when missing; true when it exists afterwards.
    public static boolean createOrExistsDir(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    // Deletes the file; true on success.
    public static boolean deleteFile(String path) {
        // A missing file gives false here, unlike AndroidUtilCode, which returns true.
        return new File(path).delete();
    }
}
