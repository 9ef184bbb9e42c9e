/*
 * Asks the system for screen capture as soon as it is created. When the user consents, it stores
 * the granted projection and runs onGranted, which subclasses override; it finishes whether or not
 * consent is given.
 */
package com.dravelor.gamerecorder.ui;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;
import com.dravelor.gamerecorder.recorder.RecordManager;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;

/**
 * Transparent activity that only asks for screen capture, then starts recording with the granted
 * projection (GetScreenShotActivity captures with it instead).
 */
public class GetMediaProjectionActivity extends BaseActivity {
  private MediaProjectionManager projectionManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    // The answer arrives in onActivityResult, which does not check the request code.
    startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // The projection is registered before onGranted runs, so startRecording and takeScreenshot
      // can find it in the holder.
      MediaProjectionHolder.companion.registerProjection(projectionManager.getMediaProjection(resultCode, data));
      onGranted();
    } else {
      ToastUtils.showShort(R.string.no_permission);
    }
    // A denial only shows a toast before the activity finishes.
    finish();
  }

  protected void onGranted() {
    RecordManager.INSTANCE.startRecording();
  }
}
