/*
 * Tests the screenshot preview screen and its crop editor on a real PNG. setUp writes a 100x80
 * image, whose pixel colours encode their own coordinates, into the screenshot folder. Each test
 * opens ImagePreviewActivity on that file, presses one button and checks the files, toasts,
 * broadcasts or intents that follow. Native graphics mode keeps real pixels in the bitmaps, so
 * crops and shared files can be checked pixel by pixel.
 */
package com.dravelor.gamerecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.view.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.fendefen.meinv.util.AppHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewTest {
    private Application app;
    /**
     * The test that moves the file to a second volume reassigns this path.
     */
    private File shot;

    @Before
    public void setUp() throws IOException {
        app = Phone.reset();
        // Each pixel tells where it stands: red is x, green is y.
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 80; y++) {
                // x stays at or below 99 and y at or below 79, so both fit in a colour channel;
                // blue stays 50 throughout.
                picture.setPixel(x, y, Color.rgb(x, y, 50));
            }
        }
        shot = new File(StoragePathObserver.getScreenshotDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so decoding gives back the exact coordinate colours.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ImagePreviewActivity open() {
        ImagePreviewActivity.Companion.start(app, shot.getPath(), false, true);
        return Phone.nextActivity(ImagePreviewActivity.class);
    }

    @Test
    public void editCropsTheRectangleIntoANewPng() throws IOException {
        open().findViewById(ViewIds.iv_shot_edit).performClick();
        ImageCropActivity crop = Phone.nextActivity(ImageCropActivity.class);
        ((CropImageView) crop.findViewById(ViewIds.mCropImageView)).setCropRect(new Rect(20, 10, 50, 30));
        // The crop rect set just before this is (20, 10)-(50, 30); ok writes it as a new file and
        // closes the editor.
        crop.findViewById(ViewIds.tv_ok).performClick();
        assertTrue(crop.isFinishing());

        // The crop goes to a crop_*.png file in the same folder, and exactly one is expected.
        File[] saved = new File(StoragePathObserver.getScreenshotDir()).listFiles((d, n) -> n.startsWith("crop_") && n.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap out;
        try (InputStream in = new FileInputStream(saved[0])) {
            out = BitmapFactory.decodeStream(in);
        }
        // 50 - 20 = 30 wide and 30 - 10 = 20 high; pixel (0,0) comes from source (20,10), and
        // (29,19) comes from (49,29), because the right and bottom edges are excluded.
        assertEquals(30, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(Color.rgb(20, 10, 50), out.getPixel(0, 0));
        assertEquals(Color.rgb(49, 29, 50), out.getPixel(29, 19));
        // Cropping keeps the original file.
        assertTrue(shot.exists());
    }

    @Test
    public void deleteRemovesTheFileAndCloses() {
        ImagePreviewActivity preview = open();
        preview.findViewById(ViewIds.iv_shot_delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The English button text relies on the default test locale.
        Phone.findText(dialog, "Delete").performClick();
        assertFalse(shot.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void saveScansTheFileIntoTheGallery() {
        open().findViewById(ViewIds.iv_shot_save).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The scan request is the most recent broadcast sent.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(shot), scan.getData());
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsOutAFileOnASecondVolume() throws IOException {
        File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "card2");
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        AppHelper.putStringPref("save_location", card.getPath());
        File moved = new File(StoragePathObserver.getScreenshotDir(), "shot.png");
        // Moves the shot into the screenshot folder that save_location now points to on card2.
        assertTrue(shot.renameTo(moved));
        shot = moved;
        open().findViewById(ViewIds.iv_shot_share).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share hands out a content URI rather than a file path; reading it through the
        // content resolver and checking pixel (20, 10) proves it is the same image.
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(Color.rgb(20, 10, 50), BitmapFactory.decodeStream(in).getPixel(20, 10));
        }
    }

    @Test
    public void tapOnThePictureTogglesTheBars() {
        ImagePreviewActivity preview = open();
        View top = preview.findViewById(ViewIds.top_bar), bottom = preview.findViewById(ViewIds.ll_bottom_bar);
        // The bars start hidden, and each tap on the picture flips both of them.
        assertEquals(View.GONE, top.getVisibility());
        preview.findViewById(ViewIds.iv_main).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        preview.findViewById(ViewIds.iv_main).performClick();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
    }
}
