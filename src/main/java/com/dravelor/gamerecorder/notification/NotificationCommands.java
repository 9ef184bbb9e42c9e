package com.dravelor.gamerecorder.notification;

import android.content.Intent;

import com.dravelor.gamerecorder.floatwindow.MyFloatService;

import org.fendefen.meinv.BaseApplication;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.FileUtilsKt;

/**
 * Shared command keys and status codes; the keys must match what the receiving services read.
 */
public final class NotificationCommands {

  /**
   * Status 3 has no constant here; codes run 0, 1, 2, 4, 5, 6.
   */
  private static final int statusZero = 0;
  private static int statusOne = 1;
  private static int statusTwo = 2;
  private static int statusFour = 4;
  private static int statusFive = 5;
  private static int statusSix = 6;
  private static String commandShow = "COMMAND_SHOW";
  private static String commandHide = "COMMAND_HIDE";
  private static String commandStatus = "COMMAND_STATUS";
  public static final NotificationCommands instance;
  private static BaseApplication context;

  private NotificationCommands() {
  }

  public final String getCommandHide() {
    return commandHide;
  }

  // Sends the status to both the notification service and the floating window service
  public final void sendStatus(int status) {
    // The same status goes to both services as separate start requests; the second is sent even if
    // the first start does nothing.
    BaseApplication app = context;
    Intent intent = new Intent(app, PlayNotifyService.class);
    intent.putExtra(commandStatus, status);
    FileUtilsKt.startServiceCompat(app, intent);
    BaseApplication floatApp = context;
    Intent floatIntent = new Intent(floatApp, MyFloatService.class);
    floatIntent.putExtra(commandStatus, status);
    FileUtilsKt.startServiceCompat(floatApp, floatIntent);
  }

  public final String getCommandShow() {
    return commandShow;
  }

  public final String getCommandStatus() {
    return commandStatus;
  }

  public final int getStatusFinished() {
    return statusTwo;
  }

  public final int getStatusStarting() {
    return statusFour;
  }

  public final int getStatusStopped() {
    return statusOne;
  }

  public final int getStatusIdle() {
    return statusZero;
  }

  public final int getStatusPaused() {
    return statusSix;
  }

  public final int getStatusRecording() {
    return statusFive;
  }

  static {
    // Needs the application instance at class load, like the controller.
    instance = new NotificationCommands();
    context = MyApplication.getInstance();
  }

}
