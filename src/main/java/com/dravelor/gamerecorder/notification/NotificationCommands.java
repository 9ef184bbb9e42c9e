/*
 * Holds the string keys and integer codes that make up the command protocol between the recorder's
 * notification, floating window and UI classes, exposed through one shared instance. sendStatus
 * carries a status code as an Intent extra to PlayNotifyService and to MyFloatService, and the
 * getters let other classes build the same extras without repeating literals.
 */
package com.dravelor.gamerecorder.notification;

import android.content.Intent;

import com.dravelor.gamerecorder.floatwindow.MyFloatService;

import org.fendefen.meinv.BaseApplication;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.FileUtilsKt;

public final class NotificationCommands {

  /**
   * Status 3 has no constant here; codes run 0, 1, 2, 4, 5, 6. Each is both a notification
   * button's code and the state RecordManager reports after that action.
   */
  private static final int statusRecord = 0;
  private static int statusPauseResume = 1;
  private static int statusStop = 2;
  private static int statusScreenshot = 4;
  private static int statusOpenMain = 5;
  private static int statusClose = 6;
  /**
   * These strings are Intent extra keys rather than actions: commandShow and commandHide carry a
   * boolean and commandStatus carries one of the status codes.
   */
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
    // Both intents carry the same status under the same key, so the notification and the floating
    // window each get the same code.
    BaseApplication app = context;
    Intent intent = new Intent(app, PlayNotifyService.class);
    intent.putExtra(commandStatus, status);
    FileUtilsKt.startServiceCompat(app, intent);
    // The context is read again, but it is the same static field, so both services are started
    // from the same application context.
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

  public final int getStatusStop() {
    return statusStop;
  }

  public final int getStatusScreenshot() {
    return statusScreenshot;
  }

  public final int getStatusPauseResume() {
    return statusPauseResume;
  }

  public final int getStatusRecord() {
    return statusRecord;
  }

  public final int getStatusClose() {
    return statusClose;
  }

  public final int getStatusOpenMain() {
    return statusOpenMain;
  }

  static {
    instance = new NotificationCommands();
    // The application is captured once, when the class is first loaded. A later change to
    // MyApplication's instance is never seen here.
    context = MyApplication.getInstance();
  }

}
