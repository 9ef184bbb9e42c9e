/*
 * Sends show, hide and status commands to PlayNotifyService and collapses the system status bar
 * panel through reflection. The status bar service and application context are fetched once in the
 * static initializer and shared by every call. The enabled flag is only stored and returned here.
 */
package com.dravelor.gamerecorder.notification;

import android.annotation.SuppressLint;
import android.content.Intent;

import java.lang.reflect.Method;

import org.fendefen.meinv.BaseApplication;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.FileUtilsKt;

public final class NotificationController {

  /**
   * Filled on the first successful lookup and reused, so reflection resolves the method only once.
   */
  private static Method collapseMethod;

  private static boolean enabled;

  public static final NotificationController instance;
  @SuppressLint("WrongConstant") private static final Object statusBarService;
  private static BaseApplication context;

  private NotificationController() {
  }

  public final void collapseStatusBar() {
    try {
      // If the lookup throws, the field stays null and the next call tries the lookup again.
      if (collapseMethod == null) {
        // A null status bar service throws NullPointerException here, which the catch below
        // absorbs like any reflection failure.
        Method localMethod = statusBarService.getClass().getMethod("collapsePanels");
        localMethod.setAccessible(true);
        collapseMethod = localMethod;
      }

      Method collapseMethod = NotificationController.collapseMethod;
      if (collapseMethod != null) {
        collapseMethod.invoke(statusBarService);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public final void sendHide() {
    BaseApplication app = context;
    Intent intent = new Intent(app, PlayNotifyService.class);
    intent.putExtra(NotificationCommands.instance.getCommandHide(), true);
    FileUtilsKt.startServiceCompat(app, intent);
  }

  /**
   * Unlike NotificationCommands.sendStatus, this reaches only the notification service and not the
   * floating window.
   */
  public final void sendStatus(int status) {
    BaseApplication app = context;
    Intent intent = new Intent(app, PlayNotifyService.class);
    intent.putExtra(NotificationCommands.instance.getCommandStatus(), status);
    FileUtilsKt.startServiceCompat(app, intent);
  }

  public final void setEnabled(boolean value) {
    enabled = value;
  }

  public final void sendShow() {
    BaseApplication app = context;
    Intent intent = new Intent(app, PlayNotifyService.class);
    intent.putExtra(NotificationCommands.instance.getCommandShow(), true);
    FileUtilsKt.startServiceCompat(app, intent);
  }

  public final boolean isEnabled() {
    return enabled;
  }


  static {
    instance = new NotificationController();
    context = MyApplication.getInstance();
    // "statusbar" is not one of the documented Context service constants, which is what the lint
    // suppression on the field covers.
    statusBarService = context.getSystemService("statusbar");
  }
}
