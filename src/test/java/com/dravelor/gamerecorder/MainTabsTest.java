/*
 * Exercises MainActivity's tabs and the floating menu. Each test resets Phone and starts the app
 * through Phone.launchMain, which grants overlay and storage and waits for the videos page to
 * load. The screenshot test creates files with set modification times in the app's screenshot
 * folder, then drives listing, preview, select mode, delete and back; the floating menu test feeds
 * the intents the menu starts back into the running MainActivity to switch tabs.
 */
package com.dravelor.gamerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.ui.ImagePreviewActivity;
import com.dravelor.gamerecorder.ui.localvideo.ScreenshotFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Kept to read the activities the app starts from non-activity contexts, such as the list and
     * the floating menu.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Phone.reset();
    }

    /** As the app starts; the controller stays to deliver new intents. */
    private ActivityController<MainActivity> launch() {
        return Phone.launchMain();
    }

    /**
     * createNewFile returns false for an existing file, so a leftover file fails the test; the
     * modified time is what orders the list.
     */
    private static File shot(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /**
     * Throws when none of the activity's fragments is a ScreenshotFragment.
     */
    private static View screenshots(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScreenshotFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no screenshots page");
    }

    /**
     * Each icon is enabled only while its own page is current, so for index 1 both checks expect
     * false.
     */
    private static void assertTab(MainActivity main, int index) {
        assertEquals(index, main.<ViewPager>findViewById(ViewIds.vp_pager).getCurrentItem());
        assertEquals(index == 2, main.findViewById(ViewIds.iv_tab_settings).isEnabled());
        assertEquals(index == 0, main.findViewById(ViewIds.iv_tab_video).isEnabled());
    }

    @Test
    public void screenshotsTabListsPreviewsSelectsAndDeletes() throws Exception {
        File dir = new File(StoragePathObserver.getScreenshotDir());
        // Of the five files only three count (the expected count below is 3): note.txt and
        // upper.JPG are left out. The listed three go newest first: new.png (3,000,000), mid.png,
        // old.jpg (1,000,000).
        File old = shot(dir, "old.jpg", 1_000_000L);
        File newest = shot(dir, "new.png", 3_000_000L);
        shot(dir, "mid.png", 2_000_000L);
        shot(dir, "note.txt", 4_000_000L);
        shot(dir, "upper.JPG", 4_000_000L);
        MainActivity main = launch().get();
        main.findViewById(ViewIds.ll_tab_screenshot).performClick();
        // Lets the page load its files after the tab switch.
        Phone.idle();

        View page = screenshots(main);
        TextView count = page.findViewById(ViewIds.tv_screenshot_count);
        assertEquals(main.getString(R.string.screenshot_memory_size, 3), count.getText().toString());
        RecyclerView grid = page.findViewById(ViewIds.rv_local_video);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());

        // Child 0 is the newest file, so the preview must get new.png's path in the "path" extra.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), preview.getStringExtra("path"));

        TextView delete = page.findViewById(ViewIds.tv_delete);
        // Child 2 is old.jpg; a long click enters select mode, which shows the delete bar.
        grid.getChildAt(2).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Back leaves select mode first.
        main.onBackPressed();
        assertEquals(View.GONE, delete.getVisibility());
        // The first back only leaves select mode, so the task must still be in front.
        assertFalse(shadowOf(main).isTaskMovedToBack());

        // Lets the grid settle after leaving select mode before selecting again.
        Phone.idle();
        grid.getChildAt(2).performLongClick();
        delete.performClick();
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        // The prompt names the number of selected pictures, here 1.
        assertTrue(Phone.findText(decor, main.getString(R.string.tip_delete_pic, 1)) != null);
        Phone.findText(decor, main.getString(R.string.delete)).performClick();
        Phone.idle();
        // Only the selected old.jpg goes; the count drops from 3 to 2, select mode ends and the
        // dialog closes.
        assertFalse(old.exists());
        assertTrue(newest.exists());
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.screenshot_memory_size, 2), count.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(dialog.isShowing());

        // Out of select mode, back sends the app to the background.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void emptyScreenshotFolderShowsTheEmptyState() {
        MainActivity main = launch().get();
        main.findViewById(ViewIds.ll_tab_screenshot).performClick();
        View page = screenshots(main);
        // With no files the count reads 0, the empty layout shows and the list is hidden.
        assertEquals(main.getString(R.string.screenshot_memory_size, 0),
                page.<TextView>findViewById(ViewIds.tv_screenshot_count).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.no_video_data_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(ViewIds.list_view_layout).getVisibility());
    }

    /** Opens the floating menu and taps the item; gives what the app started. */
    private Intent floatingMenu(int item) {
        // The shadow lists every window the app added, the floating menu's included.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        Phone.floatLogo().performClick();
        // Each window is searched for the item's id and the first match is clicked; get() throws
        // when no window has it.
        windows.getViews().stream().map(v -> v.<View>findViewById(item)).filter(v -> v != null)
                .findFirst().get().performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void floatingMenuOpensTheSettingsAndVideosPages() {
        ActivityController<MainActivity> main = launch();
        // newIntent hands the menu's intent to the running MainActivity instead of building a new
        // one, so the tab switch happens on the existing pager.
        main.newIntent(floatingMenu(ViewIds.iv_settings_left));
        assertTab(main.get(), 2);
        main.newIntent(floatingMenu(ViewIds.iv_back_left));
        assertTab(main.get(), 0);
    }
}
