/*
 * Checks the first launch for a user who has already let the app draw over other apps: the splash
 * leads to MainActivity on its first tab, and a refused storage request brings up a dialog whose
 * confirm button asks again. Each test resets Phone and sets the overlay permission before
 * launching, so launch expects MainActivity straight after the splash, with no guide.
 */
package com.dravelor.gamerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        Phone.reset();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private MainActivity launch() {
        // Services the splash asked for are delivered before MainActivity is created from the
        // intent the splash started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Phone.runServices();
        return Phone.nextActivity(MainActivity.class);
    }

    @Test
    public void splashOpensMainOnTheVideosTab() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(ViewIds.vp_pager);
        // Three pages; only the video tab's icon is enabled, which is how the current tab shows.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(ViewIds.iv_tab_video).isEnabled());
        assertFalse(main.findViewById(ViewIds.iv_tab_screenshot).isEnabled());
        assertFalse(main.findViewById(ViewIds.iv_tab_settings).isEnabled());
    }

    @Test
    public void refusedStorageOffersToAskAgain() {
        launch();
        PermissionUtils.PermissionActivity request = Phone.nextActivity(PermissionUtils.PermissionActivity.class);
        request.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Lets a frame pass so the dialog is up before it is looked up.
        Phone.idle();
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        assertNotNull(Phone.findText(decor, dialog.getContext().getString(R.string.tip_permission_storage)));
        // Confirm must start the permission activity again, or nextActivity fails; the dialog must
        // also close.
        Phone.findText(decor, dialog.getContext().getString(R.string.confirm)).performClick();
        Phone.nextActivity(PermissionUtils.PermissionActivity.class);
        assertFalse(dialog.isShowing());
    }
}
