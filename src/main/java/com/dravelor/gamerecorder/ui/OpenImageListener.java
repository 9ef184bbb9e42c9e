/*
 * Click handler for a screenshot preview: it opens the full image in ImagePreviewActivity using
 * the clicked view's context, then closes the result activity so the preview replaces it.
 */
package com.dravelor.gamerecorder.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

final class OpenImageListener implements View.OnClickListener {
    final ImageView imageView;
    final RecordResultActivity activity;
    final String path;

    OpenImageListener(ImageView imageView, RecordResultActivity activity, boolean isVideo, View inflate, String str) {
        this.imageView = imageView;
        this.activity = activity;
        this.path = str;
    }

    @Override
    public final void onClick(View view) {
        ImagePreviewActivity.Companion companion = ImagePreviewActivity.Companion;
        Context context = imageView.getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        // No animation, full screen: the defaults.
        companion.start(context, path, false, true);
        // Finishing here leaves only the preview screen; the video click handler does not finish
        // the activity.
        activity.finish();
    }
}
