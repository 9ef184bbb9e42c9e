/*
 * Shows the picture at the given path in a CropImageView. On OK it writes the view's cropped
 * bitmap to a new crop_ PNG, named with a timestamp, in the screenshot folder. Both buttons end
 * the screen, and only OK saves. When the anim extra is set, the screen fades in as it opens and
 * fades out in finish.
 */
package com.dravelor.gamerecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.view.CropImageView;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture named by the "path" extra and saves the part inside the rectangle as a new PNG
 * in the screenshot folder.
 */
public final class ImageCropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept from the intent so that finish can apply the matching fade out.
     */
    private boolean animEnabled;
    private CropImageView cropImageView;

    public static void start(Context context, String path, boolean anim, boolean full) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        // NEW_TASK lets callers that are not activities start this screen. NO_ANIMATION drops the
        // default transition, so the optional fade is the only one shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("path", path);
        intent.putExtra("anim", anim);
        intent.putExtra("full", full);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animEnabled = getIntent().getBooleanExtra("anim", false);
        if (animEnabled) {
            overridePendingTransition(R.anim.activity_fade_in, 0);
        }
        setContentView(R.layout.activity_image_crop);
        cropImageView = (CropImageView) findViewById(ViewIds.mCropImageView);
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        findViewById(ViewIds.bt_back).setOnClickListener(this);
        findViewById(ViewIds.tv_ok).setOnClickListener(this);
        // Full screen hides the status and navigation bars; the top bar stays, it holds the buttons.
        if (getIntent().getBooleanExtra("full", true)) {
            BarUtils.setStatusBarVisibility(this, false);
            BarUtils.setNavBarVisibility(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, such as the back button, finishes without saving.
        if (v.getId() == ViewIds.tv_ok) {
            File file = new File(StoragePathObserver.getScreenshotDir(), "crop_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropImageView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (animEnabled) {
            // Called after super.finish so that the fade out replaces the closing transition.
            overridePendingTransition(0, R.anim.activity_fade_out);
        }
    }
}
