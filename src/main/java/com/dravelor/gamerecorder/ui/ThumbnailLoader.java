/*
 * Fetches a full-screen thumbnail for a recorded video and, when one is found, switches the result
 * dialog from its loading state to the preview. It is a Kotlin Function0, so the caller runs it
 * through invoke, which calls loadThumbnail. The lookup runs on the calling thread, and the view
 * changes are posted to the image view so they run on its UI thread.
 */
package com.dravelor.gamerecorder.ui;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.util.MediaUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

import org.fendefen.meinv.util.AppHelper;

final class ThumbnailLoader extends Lambda<Unit> implements Function0<Unit> {
    final ImageView imageView;
    final RecordResultActivity activity;
    final View dialogView;
    final String path;

    ThumbnailLoader(ImageView imageView, RecordResultActivity activity, boolean isVideo, View inflate, String str) {
        // An arity of 0 matches invoke(), which takes no arguments.
        super(0);
        this.imageView = imageView;
        this.activity = activity;
        this.dialogView = inflate;
        this.path = str;
    }

    /**
     * Does nothing visible if the activity is already destroyed or no thumbnail path comes back;
     * the dialog then keeps its empty view. The destroyed check happens before posting, not when
     * the Runnable runs.
     */
    public final void loadThumbnail() {
        AppHelper.logPrint("path: " + path);
        final String thumbnail = MediaUtils.Companion.getThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        AppHelper.logPrint("thumbnail: " + thumbnail);
        if (!activity.isDestroyed()) {
            if (thumbnail != null) {
                imageView.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Shows the thumbnail, reveals the card, hides the loading empty view and
                        // shows the play button, undoing the video setup done in showResult.
                        ThumbnailLoader.this.imageView.setImageURI(Uri.fromFile(new File(thumbnail)));
                        Intrinsics.checkExpressionValueIsNotNull((Object) dialogView, "dialogView");
                        CardView cardView = (CardView) dialogView.findViewById(ViewIds.card_view);
                        Intrinsics.checkExpressionValueIsNotNull((Object) cardView, "dialogView.card_view");
                        cardView.setVisibility(View.VISIBLE);
                        Intrinsics.checkExpressionValueIsNotNull((Object) dialogView, "dialogView");
                        ((QMUIEmptyView) dialogView.findViewById(ViewIds.empty_video_preview)).hide();
                        Intrinsics.checkExpressionValueIsNotNull((Object) dialogView, "dialogView");
                        ImageButton imageButton = (ImageButton) dialogView.findViewById(ViewIds.play_btn);
                        Intrinsics.checkExpressionValueIsNotNull((Object) imageButton, "dialogView.play_btn");
                        imageButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public Unit invoke() {
        loadThumbnail();
        return Unit.INSTANCE;
    }
}
