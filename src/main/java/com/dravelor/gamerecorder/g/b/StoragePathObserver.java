/*
 * Resolves the recording directories on external storage and creates them when missing. The base
 * path comes from the save_location preference, which defaults to the SD card path. If the volume
 * holding that path is not mounted, the preference is reset to the default and the default is
 * used. Each public getter resolves the base, creates its own subdirectory and returns that path.
 */
package com.dravelor.gamerecorder.g.b;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SDCardUtils;

import java.io.File;

import org.fendefen.meinv.util.AppHelper;

public abstract class StoragePathObserver extends FileObserver {
    static {
        // 默认录制目录，计算后未被使用
        String recorderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recorder";
    }

    private static String resolveRecorderDir() {
        String baseDir = SDCardUtils.getSDCardPathByEnvironment();
        String savedPath = AppHelper.getStringPref("save_location", baseDir);
        File savedDir = new File(savedPath);
        String state = Environment.getExternalStorageState(savedDir);
        Log.e("SDCardFileObserver", "externalStorageState: " + state);
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, such as a
        // removed or unmounted card, takes the fallback.
        if ("mounted".equals(state)) {
            return savedPath + "/recorder";
        }
        // 存储未挂载，回退到默认目录
        Log.e("SDCardFileObserver", "原选择目录失效，自动替换为默认目录");
        AppHelper.putStringPref("save_location", baseDir);
        return baseDir + "/recorder";
    }

    public static String getScreenshotDir() {
        String dir = resolveRecorderDir();
        FileUtils.createOrExistsDir(dir + "/screenShot");
        return resolveRecorderDir() + "/screenShot";
    }

    public static String getRecorderDir() {
        String dir = resolveRecorderDir();
        FileUtils.createOrExistsDir(dir);
        return resolveRecorderDir();
    }

    public static String getIconsDir() {
        String dir = resolveRecorderDir();
        FileUtils.createOrExistsDir(dir + "/icons");
        return resolveRecorderDir() + "/icons";
    }

    protected StoragePathObserver() {
        super((File) null);
    }
}
