/*
 * Exercises the settings tab of MainActivity. Each test starts on that tab with the app from
 * Phone.reset(), and finds views through the SettingsFragment's own view, so rows are looked up
 * after any rebuild. The tests cover the recording pickers and the no-pop switch, the
 * save-location dialog fed with fake storage volumes and disk stats, the notification and
 * floating-button toggles, and the rate and share rows. Picks are checked both on screen and in
 * the preferences the rest of the app reads.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.io.File;

import org.fendefen.meinv.util.AppHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private MainActivity main;

    /** The app as it starts, on the settings tab. */
    @Before
    public void setUp() {
        app = Phone.reset();
        main = Phone.launchMain().get();
        main.findViewById(ViewIds.ll_tab_settings).performClick();
    }

    private View page() {
        // get() throws when no SettingsFragment is attached, which fails the test.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get().getView();
    }

    private void click(int id) {
        page().findViewById(id).performClick();
    }

    private String text(int id) {
        return page().<TextView>findViewById(id).getText().toString();
    }

    /** Taps the row, then the dialog's item, which the row then shows. */
    private void pick(int row, int shown, String item) {
        click(row);
        // The latest dialog is taken right after the row's click, so it is the picker that row
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Phone.findText(dialog.getWindow().getDecorView(), item).performClick();
        // A choice must close the picker by itself, and the row must then show the same label.
        assertFalse(dialog.isShowing());
        assertEquals(item, text(shown));
    }

    @Test
    public void pickersAndSwitchStoreTheChoice() {
        pick(ViewIds.rl_rec_resolution, ViewIds.tv_select_resolution, "480P");
        pick(ViewIds.rl_rec_bitrate, ViewIds.tv_select_bitrate, "8Mbps");
        pick(ViewIds.rl_rec_fps, ViewIds.tv_select_fps, "30FPS");
        pick(ViewIds.rl_rec_orientation, ViewIds.tv_select_orientation, app.getString(R.string.landscape));
        click(ViewIds.switch_select_no_pop);
        // Under the names the recorder and the result screen read.
        assertEquals("480P", AppHelper.getStringPref("resolution", ""));
        assertEquals(8, AppHelper.getIntPref("bitRate", 0));
        assertEquals(30, AppHelper.getIntPref("fps", 0));
        assertEquals(1, AppHelper.getIntPref("orientation", 0));
        assertFalse(AppHelper.getBooleanPref("no_pop", true));
    }

    @Test
    public void saveLocationListsMountedVolumes() {
        // Three volumes are registered: the primary one at the external storage directory, a
        // mounted card, and an unmounted one that must not be offered.
        File phone = Environment.getExternalStorageDirectory();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        UserHandle user = UserHandle.getUserHandleForUid(0);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("p", phone, "phone", user, "mounted")
                .setIsPrimary(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("s", new File("/storage/ABCD-1234"), "card",
                user, "mounted").build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("u", new File("/storage/EF01-2345"), "gone",
                user, "unmounted").build());
        // The number of blocks in one GiB, since registerStats counts in ShadowStatFs blocks.
        int gib = 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        // The stats are 60 GiB total and 15 GiB available, which the dialog shows as
        // "15.0G/60.0G", available before total.
        ShadowStatFs.registerStats(phone, 60 * gib, 0, 15 * gib);
        // The card has 2 GiB total and half a GiB available, shown as "0.5G/2.0G".
        ShadowStatFs.registerStats("/storage/ABCD-1234", 2 * gib, 0, gib / 2);

        click(ViewIds.rl_rec_location);
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The primary volume is listed by its full path and starts checked, while the card's entry
        // starts with ABCD-1234 rather than its whole path.
        assertTrue(((CompoundButton) Phone.findText(decor, phone.getPath() + "   15.0G/60.0G")).isChecked());
        // No stats are registered for the unmounted volume, and its entry must be missing
        // altogether.
        assertNull(Phone.findText(decor, "EF01-2345   0.0G/0.0G"));
        Phone.findText(decor, "ABCD-1234   0.5G/2.0G").performClick();
        // Choosing the card stores its root, and the tip shows that root with "/recorder"
        // appended.
        assertEquals("/storage/ABCD-1234", AppHelper.getStringPref("save_location", ""));
        assertEquals("/storage/ABCD-1234/recorder", text(ViewIds.tv_save_location_tip));
    }

    private void assertShown(boolean notification, boolean floating) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification counts as shown when the manager holds one under id 4630. Each button's
        // label must offer the opposite of the current state.
        assertEquals(notification, shadowOf(manager).getNotification(4630) != null);
        assertEquals(app.getString(notification ? R.string.hide_rec_notify : R.string.open_rec_notify),
                text(ViewIds.bt_open_notify));
        assertEquals(floating, Phone.floatLogo() != null);
        assertEquals(app.getString(floating ? R.string.hide_rec_flow : R.string.open_rec_flow),
                text(ViewIds.bt_open_flow));
    }

    @Test
    public void notificationAndFloatingButtonsShowHideAndFollow() {
        // Both start shown when the app starts.
        assertShown(true, true);
        click(ViewIds.bt_open_notify);
        click(ViewIds.bt_open_flow);
        // The toggles start services, so the queued starts are run before the state is checked.
        Phone.runServices();
        assertShown(false, false);
        click(ViewIds.bt_open_notify);
        click(ViewIds.bt_open_flow);
        Phone.runServices();
        assertShown(true, true);

        // The notification's own close action hides it: the button follows.
        app.sendBroadcast(new Intent("record_notify").putExtra("record_notify_code", 6));
        Phone.idle();
        Phone.runServices();
        // Only the notification goes away; the floating button stays.
        assertShown(false, true);
    }

    @Test
    public void rateOpensTheMarketAndShareTheShareSheet() {
        click(ViewIds.rl_market);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // With checkActivities on, starting an intent that nothing resolves throws, so the second
        // tap takes the app's missing-market path and shows the toast. It is switched back off
        // afterwards.
        shadowOf(app).checkActivities(true);
        click(ViewIds.rl_market);
        assertEquals(app.getString(R.string.miss_market), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        click(ViewIds.rl_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet is a chooser wrapping the ACTION_SEND intent that carries the share
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_to_friends), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
