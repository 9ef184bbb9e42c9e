/*
 * Activity that exists only to host a settings dialog for the floating screenshot button. onCreate
 * makes the status bar transparent and shows the dialog at once. Dismissing the dialog finishes
 * the activity. The nested Launcher starts it through a PendingIntent, falling back to a direct
 * startActivity.
 */
package com.dravelor.gamerecorder.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dravelor.gamerecorder.ViewIds;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.util.AppHelper;

public final class FloatMoreActivity extends BaseActivity {

  /**
   * Each launch takes the current value and increments it, so every PendingIntent gets its own
   * request code.
   */
  private static int requestCode = 200000;
  public static final Launcher Companion = new Launcher();

  private final void showDialog() {
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public final void onDismiss(DialogInterface dialogInterface) {
        // Finishing here means no empty activity stays on screen once the dialog closes, however
        // it was closed.
        finish();
      }
    });
    View view = View.inflate(getActivity(), R.layout.dialog_float_more, null);
    ((ImageView) view.findViewById(ViewIds.iv_close)).setOnClickListener(new DismissOnClickListener(dialog));
    SwitchCompat switch_select_float_screenshot = (SwitchCompat) view
        .findViewById(ViewIds.switch_select_float_screenshot);
    // The saved state is applied before the listener is attached, so setting it does not fire
    // ScreenshotSwitchListener or rewrite the preference.
    switch_select_float_screenshot.setChecked(AppHelper.getBooleanPref("float_screenshot", false));
    ((SwitchCompat) view.findViewById(ViewIds.switch_select_float_screenshot))
        .setOnCheckedChangeListener(ScreenshotSwitchListener.INSTANCE);
    dialog.setView(view);
    Window window = dialog.getWindow();
    if (window != null) {
      // A transparent window background lets the layout's own shape show instead of the default
      // dialog frame.
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }
    dialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.setStatusBarColor(Color.TRANSPARENT);
    this.showDialog();
  }

  public static final class Launcher {

    private Launcher() {
    }

    public final void launch(Context context) {
      Intent intent = new Intent(context, FloatMoreActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      // The first launch uses 200000 and leaves 200001 for the next. Codes stay distinct within
      // one process, so an earlier PendingIntent is not reused.
      int uniqueRequestCode = requestCode;
      requestCode = uniqueRequestCode + 1;
      PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueRequestCode, intent, 0);

      try {
        // If the PendingIntent was cancelled, the same intent is started directly.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context do that.
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
        context.startActivity(intent);
      }
    }
  }

}
