/*
 * Click listener that dismisses the dialog given at construction, whichever view was clicked;
 * FloatMoreActivity attaches it to the close icon.
 */
package com.dravelor.gamerecorder.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {

  final AlertDialog dialog;

  DismissOnClickListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
  }
}
