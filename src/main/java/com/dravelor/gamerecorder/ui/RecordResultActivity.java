/*
 * Shows what happens after a capture is saved: Companion.start launches the activity with the file
 * path as an extra, onCreate reads it, and showResult decides by the .mp4 suffix whether it is a
 * video or a screenshot. When a dialog is shown it offers a preview, delete, share and close, and
 * any dismissal of it finishes the activity. Videos get a thumbnail through ThumbnailLoader, while
 * screenshots show the file directly. Each time the activity is destroyed a stored counter
 * advances, and on two fixed counts the rate-and-share screen is launched.
 */
package com.dravelor.gamerecorder.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.dravelor.gamerecorder.ViewIds;
import com.xrecorder.screenrecorder.gamerecorder.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;

public final class RecordResultActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    /**
     * Request code for the next PendingIntent; start uses it and then raises it by one, so each
     * launch gets a new code. It lives only in this process and starts again at 100000.
     */
    private static int requestCode = 100000;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Wraps the intent in a PendingIntent and sends it; if sending throws CanceledException,
         * it starts the intent directly instead.
         */
        public final void start(Context context, String str) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(str, "path");
            Intent intent = new Intent(context, RecordResultActivity.class);
            // NEW_TASK is required because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("path", str);
            // A fresh request code matters because PendingIntent.getActivity with flags 0 returns
            // an existing matching PendingIntent, and extras do not count in that match, so
            // reusing a code could deliver an older path.
            int currentRequestCode = RecordResultActivity.getRequestCode();
            RecordResultActivity.setRequestCode(currentRequestCode + 1);
            PendingIntent activity = PendingIntent.getActivity(context, currentRequestCode, intent, 0);
            try {
                activity.send();
            } catch (PendingIntent.CanceledException canceledException) {
                canceledException.printStackTrace();
                context.startActivity(intent);
            }
        }
    }

    /**
     * Chooses by suffix, case-sensitive: "clip.mp4" is a video, while "clip.MP4" or "shot.png" is
     * treated as a screenshot.
     */
    private final void showResult(final String str) {
        final boolean isVideo = StringsKt.endsWith(str, ".mp4", false);
        // Only screenshots are scanned into the media store, and only when the save_to_gallery
        // preference is on; it defaults to off.
        if (!isVideo && AppHelper.getBooleanPref("save_to_gallery", false)) {
            AppHelper.scanMediaFile(MyApplication.getInstance(), new File(str));
        }
        // Videos always get the dialog; a screenshot gets it only while no_pop is true, its
        // default. Otherwise the activity finishes right away at the end of this method.
        if (isVideo || AppHelper.getBooleanPref("no_pop", true)) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            // Any dismissal, from the close button, a finished delete or the system, finishes the
            // activity as well.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            View inflate = View.inflate(getActivity(), R.layout.dialog_shot_share, null);
            Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
            ImageView imageView = (ImageView) inflate.findViewById(ViewIds.iv_shot_main);
            // For video the card is hidden and the empty view shows its loading state until
            // ThumbnailLoader finds a thumbnail; if none is found they stay that way.
            if (isVideo) {
                CardView cardView = (CardView) inflate.findViewById(ViewIds.card_view);
                Intrinsics.checkExpressionValueIsNotNull((Object) cardView, "dialogView.card_view");
                cardView.setVisibility(View.GONE);
                ((QMUIEmptyView) inflate.findViewById(ViewIds.empty_video_preview)).show(true);
                TextView textView = (TextView) inflate.findViewById(ViewIds.tv_saved);
                Intrinsics.checkExpressionValueIsNotNull((Object) textView, "dialogView.tv_saved");
                textView.setText(getString(R.string.saved_video));
                // The thumbnail lookup is handed to AppHelper.executeAsync; ThumbnailLoader posts
                // its view changes back through the image view.
                AppHelper.executeAsync(new ThumbnailLoader(imageView, this, isVideo, inflate, str));
                imageView.setOnClickListener(new OpenVideoListener(imageView, this, isVideo, inflate, str));
            } else {
                TextView textView2 = (TextView) inflate.findViewById(ViewIds.tv_saved);
                Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "dialogView.tv_saved");
                textView2.setText(getString(R.string.saved_shot));
                // A screenshot needs no thumbnail; the saved file itself is loaded into the image
                // view.
                imageView.setImageURI(Uri.fromFile(new File(str)));
                imageView.setOnClickListener(new OpenImageListener(imageView, this, isVideo, inflate, str));
            }
            ((ImageView) inflate.findViewById(ViewIds.iv_close)).setOnClickListener(new DismissOnClickListener(dialog));
            ((FrameLayout) inflate.findViewById(ViewIds.bt_shot_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Ask for confirmation before deleting the saved file
                    QMUIDialog.MessageDialogBuilder messageBuilder = new QMUIDialog.MessageDialogBuilder(getActivity());
                    messageBuilder.setTitle(getString(R.string.tip));
                    messageBuilder.setMessage(getString(R.string.tip_delete));
                    messageBuilder.addAction(getString(R.string.cancel), CancelListener.INSTANCE);
                    // The delete action is styled negative. Whatever deleteFile returns, both the
                    // confirmation and the result dialog are dismissed, and the second dismissal
                    // finishes the activity.
                    messageBuilder.addAction(0, getString(R.string.delete), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public final void onClick(QMUIDialog confirmDialog, int index) {
                            int messageId;
                            if (com.blankj.utilcode.util.FileUtils.deleteFile(str)) {
                                messageId = R.string.delete_success;
                            } else {
                                messageId = R.string.delete_fail;
                            }
                            ToastUtils.showShort(getString(messageId));
                            confirmDialog.dismiss();
                            dialog.dismiss();
                        }
                    });
                    messageBuilder.create(R.style.QMUI_Dialog).show();
                }
            });
            ((FrameLayout) inflate.findViewById(ViewIds.bt_shot_share)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Shares the file through a content URI from FileProvider, whose authority is
                    // the package name plus ".fileprovider", with a MIME type matching the video
                    // or image choice.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType(isVideo ? "video/*" : "image/*");
                    Activity activity = getActivity();
                    Context applicationContext = getActivity().getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) applicationContext, "context.applicationContext");
                    intent.putExtra("android.intent.extra.STREAM",
                            FileProvider.getUriForFile(activity, applicationContext.getPackageName() + ".fileprovider", new File(str)));
                    startActivity(intent);
                }
            });
            dialog.setView(inflate);
            Intrinsics.checkExpressionValueIsNotNull((Object) dialog, "activityDialog");
            // getWindow can return null, so the background is changed only when a window exists.
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent, so only the inflated layout is visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.show();
            return;
        }
        finish();
    }

    public static final void setRequestCode(int i) {
        requestCode = i;
    }

    /**
     * Counts destroys in the rateAndShare preference. The value read before incrementing picks the
     * case: the third destroy reads 2 and launches with 1, the thirteenth reads 12 and launches
     * with 2; other values only increment.
     */
    private final void handleRateAndShare() {
        int intPref = AppHelper.getIntPref("rateAndShare", 0);
        AppHelper.putIntPref("rateAndShare", intPref + 1);
        if (intPref == 2) {
            RateAndShareActivity.Companion.launch(MyApplication.getInstance(), 1);
        } else if (intPref == 12) {
            RateAndShareActivity.Companion.launch(MyApplication.getInstance(), 2);
        }
    }

    public static final int getRequestCode() {
        return requestCode;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        Intrinsics.checkExpressionValueIsNotNull((Object) window, "window");
        window.setStatusBarColor(Color.TRANSPARENT);
        // A missing or whitespace-only path skips showResult, so no dialog is shown and the
        // activity is not finished here.
        String stringExtra = getIntent().getStringExtra("path");
        boolean blank = true;
        if (stringExtra != null && !StringsKt.isBlank(stringExtra)) {
            blank = false;
        }
        if (!blank) {
            showResult(stringExtra);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every destroy, whether or not a dialog was shown, so each
        // one advances the counter.
        handleRateAndShare();
    }
}
