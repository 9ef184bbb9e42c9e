/*
 * Callback pair for a notification being hidden or shown.
 */
package com.dravelor.gamerecorder.notification;

public interface NotificationListener {
  void onHide();

  void onShow();
}
