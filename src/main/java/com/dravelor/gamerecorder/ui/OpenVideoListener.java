/*
 * Click handler for a recorded video: it opens VideoPreviewActivity for the stored file path,
 * taking its context from the clicked image view, and does not finish the result activity.
 */
package com.dravelor.gamerecorder.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

final class OpenVideoListener implements View.OnClickListener {
    final ImageView imageView;
    /**
     * Path of the video file, passed unchanged to the preview.
     */
    final String path;

    OpenVideoListener(ImageView imageView, RecordResultActivity activity, boolean isVideo, View inflate, String str) {
        this.imageView = imageView;
        this.path = str;
    }

    @Override
    public final void onClick(View view) {
        VideoPreviewActivity.Launcher launcher = VideoPreviewActivity.launcher;
        Context context = imageView.getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        // No animation, full screen: the defaults.
        launcher.start(context, path, false, true);
    }
}
