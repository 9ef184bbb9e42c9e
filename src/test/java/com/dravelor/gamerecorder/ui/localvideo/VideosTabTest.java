/*
 * Tests the videos tab of MainActivity on a recorder folder seeded in setUp. alpha.mp4 lasts 3 s
 * and is a minute older; zeta.mp4 lasts 65 s, is the newest and has the only thumbnail frame;
 * notes.txt is not a video. setUp waits until both rows show real durations and one thumbnail
 * exists. Each test then works on the LocalVideoListAdapter's list, its rows and the folder
 * itself. The test taps row buttons for rename and delete, and the reload helper catches the
 * moment a list reload has queued its update but not yet applied it.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.adapter.LocalVideoListAdapter;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.model.LocalVideo;
import com.dravelor.gamerecorder.model.LocalVideoData;
import com.dravelor.gamerecorder.ui.VideoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosTabTest {
    private Application app;
    private File dir;
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException {
        app = Phone.reset();
        // The recorder directory the app lists, shared by the helpers that write and check files.
        dir = new File(StoragePathObserver.getRecorderDir());
        long now = System.currentTimeMillis();
        // The modified times are a minute apart, so zeta must come first when the list is newest
        // first.
        video("alpha.mp4", "3000", now - 60000);
        video("zeta.mp4", "65000", now);
        // Only zeta has a frame to make a thumbnail of.
        ShadowMediaMetadataRetriever.addFrame(new File(dir, "zeta.mp4").getAbsolutePath(), -1L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // Not an .mp4, so it must not become a row; the wait below expects exactly two.
        new File(dir, "notes.txt").createNewFile();

        main = Phone.launchMain();
        list = main.get().findViewById(ViewIds.rv_local_video);
        // "0s" is what a row shows before its duration has been read, so the wait lasts until
        // metadata for both rows is on screen.
        Phone.waitUntil("durations and thumbnail", () -> list.getChildCount() == 2
                && videos().stream().anyMatch(v -> v.getVideo_icon_url() != null)
                && !text(0, ViewIds.tv_video_duration).equals("0s") && !text(1, ViewIds.tv_video_duration).equals("0s"));
    }

    private void video(String name, String duration, long time) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file gets its own name as content, so the files are not empty and differ from
            // one another.
            out.write(name.getBytes());
        }
        file.setLastModified(time);
        // Durations are registered per absolute path as millisecond strings, the form the
        // platform's retriever returns.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
    }

    private List<LocalVideo> videos() {
        return ((LocalVideoListAdapter) list.getAdapter()).getMVideoList();
    }

    private View row(int index) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, and the call then
        // fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private String text(int index, int id) {
        return ((TextView) row(index).findViewById(id)).getText().toString();
    }

    private Dialog tapRowButton(int index, int button) {
        View buttons = row(index).findViewById(ViewIds.btns_layout);
        // The pull handle toggles the button panel, so it is only tapped when the panel is hidden;
        // otherwise a second call would close it.
        if (buttons.getVisibility() != View.VISIBLE) {
            row(index).findViewById(ViewIds.fl_video_item_pull).performClick();
        }
        assertEquals(View.VISIBLE, buttons.getVisibility());
        row(index).findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog rename(int index, String oldName, String newName) {
        Dialog dialog = tapRowButton(index, ViewIds.rename_btn_layout);
        // The name field is found by the old name it shows, which leaves out the .mp4 extension.
        Phone.findText(dialog.getWindow().getDecorView(), oldName).setText(newName);
        Phone.findText(dialog.getWindow().getDecorView(), "OK").performClick();
        Phone.idle();
        return dialog;
    }

    private void assertFolder(String... names) {
        // Only .mp4 files are compared, so notes.txt and any thumbnail files are ignored; the sort
        // makes the order independent of the file system.
        String[] found = dir.list((d, n) -> n.endsWith(".mp4"));
        Arrays.sort(found);
        assertEquals(Arrays.asList(names), Arrays.asList(found));
    }

    @Test
    public void listsTheVideosNewestFirstAndOpensThePlayer() {
        assertEquals("zeta.mp4", text(0, ViewIds.video_name));
        // 65000 ms is shown as "1m5s" and 3000 ms as "3s".
        assertEquals("1m5s", text(0, ViewIds.tv_video_duration));
        assertEquals("alpha.mp4", text(1, ViewIds.video_name));
        assertEquals("3s", text(1, ViewIds.tv_video_duration));
        row(1).findViewById(ViewIds.iv_video_image).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(new File(dir, "alpha.mp4").getAbsolutePath(), player.getStringExtra("path"));
    }

    @Test
    public void renameMovesTheFileAndTheRow() {
        rename(0, "zeta", "final cut");
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
        assertFolder("alpha.mp4", "final cut.mp4");
        assertEquals("final cut.mp4", text(0, ViewIds.video_name));
    }

    @Test
    public void renameRefusesATakenNameATooLongOneAndNone() {
        rename(0, "zeta", "alpha");
        assertEquals("alpha.mp4 already exists", ShadowToast.getTextOfLatestToast());
        // One character over the limit of 70 named by the expected toast.
        char[] longName = new char[71];
        Arrays.fill(longName, 'x');
        rename(0, "zeta", new String(longName));
        assertEquals("The title can have at most 70 characters", ShadowToast.getTextOfLatestToast());
        // An empty name neither renames nor closes the dialog.
        assertTrue(rename(0, "zeta", "").isShowing());
        assertFolder("alpha.mp4", "zeta.mp4");
        assertEquals("zeta.mp4", text(0, ViewIds.video_name));
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        // Only zeta has a thumbnail, so row 0's icon path must point to an existing file that
        // deletion removes.
        File thumbnail = new File(videos().get(0).getVideo_icon_url());
        assertTrue(thumbnail.exists());
        delete(0);
        assertFolder("alpha.mp4");
        assertFalse(thumbnail.exists());
        assertEquals(1, videos().size());
        assertEquals("alpha.mp4", text(0, ViewIds.video_name));
        delete(0); // one without a thumbnail
        assertFolder();
        assertEquals(0, videos().size());
    }

    private void delete(int index) {
        Dialog dialog = tapRowButton(index, ViewIds.delete_btn_layout);
        Phone.findText(dialog.getWindow().getDecorView(), "Delete").performClick();
        Phone.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    /** Comes back to the app, which reloads the list, and waits until the reload has posted its update. */
    private void reload() throws InterruptedException {
        // get() throws when the fragment is missing; it is fetched before the resume that starts
        // the reload.
        LocalVideoFragment fragment = (LocalVideoFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalVideoFragment).findFirst().get();
        main.pause().resume();
        Handler handler = LocalVideoFragment.getHandler(fragment);
        // Polls every 20 ms for the reload's message with what 0, for at most 500 tries, about 10
        // s. The message is left unhandled, so the list still shows the old rows when this
        // returns.
        for (int i = 0; !handler.hasMessages(0); i++) {
            assertTrue("the reload did not finish", i < 500);
            Thread.sleep(20);
        }
    }

    @Test
    public void aRowTappedWhileTheListReloadsOpensTheVideoItShows() throws Exception {
        // Its time is a minute in the future, so once loaded it sorts above zeta.
        video("new.mp4", "1000", System.currentTimeMillis() + 60000);
        reload();
        // The reload's update has not run yet, so row 0 still shows zeta, and the tap must open
        // zeta, not the new video.
        row(0).findViewById(ViewIds.iv_video_image).performClick();
        assertEquals(new File(dir, "zeta.mp4").getAbsolutePath(), shadowOf(app).getNextStartedActivity().getStringExtra("path"));
        Phone.waitUntil("the new video", () -> list.getChildCount() == 3 && text(0, ViewIds.video_name).equals("new.mp4"));
    }

    @Test
    public void leavingTheAppWhileTheListReloadsIsNoCrash() throws Exception {
        reload();
        // The activity is destroyed while the reload's update is still queued, and running the
        // queue afterwards must not crash.
        main.pause().stop().destroy();
        Phone.idle();
    }

    @Test
    public void aSelectedVideoWithoutAPathStaysAndTheOthersAreDeleted() throws Exception {
        // Clearing alpha's path and storing the list as JSON under "local_video" makes the reload
        // read back an entry without a path.
        videos().get(1).setVideo_path(null); // alpha, stored without a path
        MyApplication.getLocalVideoSp().edit().putString("local_video", AppHelper.getGson().toJson(new LocalVideoData(videos()))).commit();
        reload();
        Phone.waitUntil("the reloaded rows", () -> list.findViewHolderForAdapterPosition(1) != null);
        row(0).performLongClick();
        Phone.waitUntil("select mode", () -> list.findViewHolderForAdapterPosition(1) != null);
        // alpha's selector is tapped after the long press on zeta's row has started select mode.
        row(1).findViewById(ViewIds.iv_select_video).performClick();
        main.get().findViewById(ViewIds.tv_delete).performClick();
        Phone.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        Phone.idle();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // zeta's file is deleted while alpha, which has no path to delete, stays in the folder and
        // in the list.
        assertFolder("alpha.mp4");
        assertEquals(1, videos().size());
        assertEquals("alpha.mp4", text(0, ViewIds.video_name));
    }
}
