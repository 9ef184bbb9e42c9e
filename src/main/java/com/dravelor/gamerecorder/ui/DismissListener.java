package com.dravelor.gamerecorder.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Closes the result dialog. Its dismiss listener then finishes the activity.
 */
final class DismissListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
