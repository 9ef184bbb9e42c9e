// Stand-in for AndroidUtilCode's SDCardUtils: the default storage path and the storage volumes.
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SDCardUtils {
    // The primary external storage path when it is mounted, else "".
    public static String getSDCardPathByEnvironment() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    // Volumes whose path is known: every one from API 30, only the primary before.
    public static List<SDCardInfo> getSDCardInfo() {
        StorageManager sm = (StorageManager) Utils.app.getSystemService(Context.STORAGE_SERVICE);
        List<SDCardInfo> infos = new ArrayList<>();
        for (StorageVolume volume : sm.getStorageVolumes()) {
            // Before API 30 only the primary volume is listed here, while AndroidUtilCode reads
            // every volume's path by reflection.
            File dir = Build.VERSION.SDK_INT >= 30 ? volume.getDirectory()
                    : volume.isPrimary() ? Environment.getExternalStorageDirectory() : null;
            if (dir != null) {
                infos.add(new SDCardInfo(dir.getPath(), volume.getState()));
            }
        }
        return infos;
    }

    public static class SDCardInfo {
        private final String path;
        private final String state;

        SDCardInfo(String path, String state) {
            this.path = path;
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public String getState() {
            return state;
        }
    }
}
