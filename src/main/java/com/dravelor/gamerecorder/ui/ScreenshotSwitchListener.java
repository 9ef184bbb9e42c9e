/*
 * Applies the floating screenshot switch from FloatMoreActivity's dialog. It saves the new state
 * as a preference and shows or hides the screenshot float through ScreenshotFloatController. The
 * single stateless instance is shared by every switch.
 */
package com.dravelor.gamerecorder.ui;

import android.widget.CompoundButton;

import com.dravelor.gamerecorder.floatwindow.ScreenshotFloatController;

import org.fendefen.meinv.util.AppHelper;

final class ScreenshotSwitchListener implements CompoundButton.OnCheckedChangeListener {

  public static final ScreenshotSwitchListener INSTANCE = new ScreenshotSwitchListener();

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // The key matches the one FloatMoreActivity reads for the switch's initial state, so the next
    // dialog opens with this choice.
    AppHelper.putBooleanPref("float_screenshot", isChecked);
    ScreenshotFloatController controller = ScreenshotFloatController.instance;
    // On shows the screenshot button, off hides it.
    if (isChecked) {
      controller.showScreenshotFloat();
    } else {
      controller.hideScreenshotFloat();
    }
  }
}
