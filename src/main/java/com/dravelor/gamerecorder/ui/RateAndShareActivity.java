/*
 * Activity that hosts a single dialog asking the user either to rate the app (type 1) or to share
 * it (any other positive type). The type arrives as an Intent extra. When it is 0 or negative, no
 * dialog is shown and the activity is not finished. Every way out of the dialog writes the
 * "rateAndShare" preference: closing or "next time" stores 0 for rate or 10 for share, while OK
 * stores 10 for rate or 20 for share before opening the store page or a share chooser. The nested
 * Launcher starts the activity through a PendingIntent, falling back to a direct startActivity.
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
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dravelor.gamerecorder.ViewIds;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.util.AppHelper;

public final class RateAndShareActivity extends BaseActivity {

  /**
   * Starts at 300000, apart from FloatMoreActivity's 200000, and is incremented on each launch.
   */
  private static int requestCode = 300000;
  public static final Launcher Companion = new Launcher();

  private final void showRateDialog(final int type) {
    final AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public final void onDismiss(DialogInterface dialogInterface) {
        // Example: closing a rate dialog stores 0, and closing a share dialog stores 10. This
        // listener also finishes the activity, so the dialog never outlives it.
        AppHelper.putIntPref("rateAndShare", type == 1 ? 0 : 10);
        finish();
      }
    });
    View view = View.inflate(getActivity(), R.layout.dialog_rate_us, null);
    ((ImageView) view.findViewById(ViewIds.iv_close)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View it) {
        dialog.dismiss();
      }
    });
    ((TextView) view.findViewById(ViewIds.tv_next_time)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View it) {
        // Dismissing next runs the dismiss listener, which stores this same value again and calls
        // finish a second time.
        AppHelper.putIntPref("rateAndShare", type == 1 ? 0 : 10);
        dialog.dismiss();
        finish();
      }
    });
    ((TextView) view.findViewById(ViewIds.tv_ok)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View it) {
        if (type == 1) {
          AppHelper.putIntPref("rateAndShare", 10);
          // Example: accepting the rate dialog stores 10, which is the same value a later closed
          // share dialog would store. Only an accepted share dialog reaches 20.
          rateApp();
        } else {
          AppHelper.putIntPref("rateAndShare", 20);
          share();
        }

        // The dismiss listener is dropped first, so it does not overwrite the value just stored
        // with 0 or 10.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        finish();
      }
    });
    // Both branches fill the same two views, so one layout serves either dialog and only the
    // strings differ.
    TextView tv_title;
    TextView tv_text;
    if (type == 1) {
      tv_title = (TextView) view.findViewById(ViewIds.tv_title);
      tv_title.setText(this.getString(R.string.rate_us));
      tv_text = (TextView) view.findViewById(ViewIds.tv_text);
      tv_text.setText(this.getString(R.string.rate_dialog_text));
    } else {
      tv_title = (TextView) view.findViewById(ViewIds.tv_title);
      tv_title.setText(this.getString(R.string.share));
      tv_text = (TextView) view.findViewById(ViewIds.tv_text);
      tv_text.setText(this.getString(R.string.share_dialog_text));
    }

    dialog.setView(view);
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    dialog.show();
  }

  private final void share() {
    Activity activity = this.getActivity();
    // The share intent goes through a chooser, so the user picks the target app and a title is
    // shown.
    if (activity != null) {
      Intent sendIntent = new Intent();
      sendIntent.setAction("android.intent.action.SEND");
      sendIntent.setType("text/plain");
      sendIntent.putExtra("android.intent.extra.TEXT", this.getString(R.string.share_to_friends));
      activity.startActivity(Intent.createChooser(sendIntent, this.getString(R.string.share)));
    }

  }

  private final void rateApp() {
    try {
      // The market URI names this app's own package, taken at run time rather than hard-coded.
      Uri uri = Uri.parse("market://details?id=" + com.blankj.utilcode.util.AppUtils.getAppPackageName());
      Intent rateAppIntent = new Intent("android.intent.action.VIEW", uri);
      // Restricting the intent to the Play Store package means startActivity throws when that app
      // is missing. The catch then shows the miss_market toast instead of offering another app.
      rateAppIntent.setPackage("com.android.vending");
      rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Activity activity = this.getActivity();
      if (activity != null) {
        activity.startActivity(rateAppIntent);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      ToastUtils.showShort(R.string.miss_market);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    window.setStatusBarColor(Color.TRANSPARENT);
    // A missing extra gives 0, which skips the dialog.
    int type = this.getIntent().getIntExtra("type", 0);
    if (type > 0) {
      this.showRateDialog(type);
    }

  }



  public static final class Launcher {

    private Launcher() {
    }

    /**
     * The type is copied into the extra that onCreate reads. The request code scheme and the
     * cancelled-intent fallback match FloatMoreActivity's Launcher.
     */
    public final void launch(Context context, int type) {
      Intent intent = new Intent(context, RateAndShareActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.putExtra("type", type);
      int uniqueRequestCode = requestCode;
      requestCode = uniqueRequestCode + 1;
      PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueRequestCode, intent, 0);

      try {
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
        context.startActivity(intent);
      }

    }
  }
}
