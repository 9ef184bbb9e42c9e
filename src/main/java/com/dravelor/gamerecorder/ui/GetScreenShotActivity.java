package com.dravelor.gamerecorder.ui;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ScreenUtils;
import com.dravelor.gamerecorder.floatwindow.ScreenshotFloatController;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.fendefen.meinv.MyApplication;

/**
 * Transparent activity that asks for screen capture when no projection is held; the capture itself
 * is static so callers holding a projection can run it directly.
 */
public final class GetScreenShotActivity extends GetMediaProjectionActivity {
  /**
   * Boolean extra set by the floating window, which is shown again after the capture.
   */
  public static final String extraKey = "fromFloat";
  /**
   * Held in a static field so the listener can release it once the first frame has arrived.
   */
  private static VirtualDisplay virtualDisplay;

  /**
   * Mirrors the screen into an ImageReader through a virtual display of the held projection; the
   * first frame is saved as a PNG and shown by RecordResultActivity.
   */
  public static void takeScreenshot() {
    final int width = ScreenUtils.getScreenWidth();
    final int height = ScreenUtils.getScreenHeight();
    // RGBA_8888 has the same byte order as an ARGB_8888 bitmap, so the buffer can be copied into
    // the bitmap as it is.
    ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
      @Override
      public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if (image == null) {
          return;
        }
        Image.Plane plane = image.getPlanes()[0];
        // Rows may be padded past the width, so the buffer is copied wider and cropped after.
        int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
        // Example: width 1080, pixel stride 4, row stride 4352 gives 32 bytes of padding. That is
        // 8 pixels, so the bitmap is 1088 wide before cropping.
        Bitmap padded = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(plane.getBuffer());
        // Once the display is released and the reader closed, the first frame is the only one
        // saved.
        image.close();
        virtualDisplay.release();
        reader.close();
        // The timestamp gives each capture its own name, so an earlier screenshot is never
        // overwritten.
        File file = new File(StoragePathObserver.getScreenshotDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
          Bitmap.createBitmap(padded, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
          e.printStackTrace();
        }
        RecordResultActivity.companion.start(MyApplication.getInstance(), file.getAbsolutePath());
      }
    }, new Handler(Looper.getMainLooper()));
    // The listener is already in place before the display exists, so the first frame is not
    // missed. It runs on the main thread. Auto mirror shows the default display's content.
    virtualDisplay = MediaProjectionHolder.getProjection().createVirtualDisplay("screenshot", width, height, ScreenUtils.getScreenDensityDpi(),
        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
  }

  @Override
  protected void onGranted() {
    // The floating window is shown again only when the floating window started this activity.
    takeScreenshot();
    if (getIntent().getBooleanExtra(extraKey, false)) {
      ScreenshotFloatController.instance.showScreenshotFloat();
    }
  }
}
