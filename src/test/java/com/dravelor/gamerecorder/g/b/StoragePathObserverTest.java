/*
 * Checks that StoragePathObserver builds its recorder and screenshot folders under the
 * save_location preference while that volume is mounted, and creates the screenshot folder when
 * asked for its path. Once the volume reads as removed, the folders fall back to primary external
 * storage, and that path is written back to the preference.
 */
package com.dravelor.gamerecorder.g.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dravelor.gamerecorder.Phone;

import java.io.File;

import org.fendefen.meinv.util.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePathObserverTest {
    @Test
    public void foldersFollowTheSaveLocationWhileItIsMounted() throws Exception {
        Phone.reset();
        String card = Environment.getExternalStorageDirectory().getPath();
        // The second volume sits next to the primary storage directory, under the name card2.
        File other = new File(new File(card).getParentFile(), "card2");
        ShadowEnvironment.setExternalStorageState(other, Environment.MEDIA_MOUNTED);
        AppHelper.putStringPref("save_location", other.getPath());
        assertEquals(other.getPath() + "/recorder/screenShot", StoragePathObserver.getScreenshotDir());
        // getScreenshotDir() both returns the path and creates the directory on disk.
        assertTrue(new File(other, "recorder/screenShot").isDirectory());

        // Removed: the default location comes back, and is stored.
        ShadowEnvironment.setExternalStorageState(other, Environment.MEDIA_REMOVED);
        assertEquals(card + "/recorder", StoragePathObserver.getRecorderDir());
        assertEquals(card, AppHelper.getStringPref("save_location", ""));
    }
}
