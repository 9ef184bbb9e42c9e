/*
 * Small helpers that format milliseconds as minutes and seconds, turn the digest bytes the utility
 * library computes for a file into hex, and start a service in the way the running API level
 * allows.
 */
package org.fendefen.meinv.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.util.Arrays;

public final class FileUtilsKt
{
  public static final String formatDuration(long millis)
  {
      // Whole seconds; 125000 ms gives 125 s, formatted "02:05".
      int s = (int)(millis / 1000);

      Object[] args = new Object[2];
      // Minutes are not wrapped into hours, so 3,725,000 ms gives 3725 s, shown as "62:05".
      args[0] = s / 60;
      args[1] = s % 60;
      String result = String.format("%02d:%02d", Arrays.copyOf(args, args.length));

    return result;
  }

  // Lowercase hex string of the bytes the utility library returns for the file.
  public static final String toHexString(File file)
  {
    byte[] arrayOfByte = com.blankj.utilcode.util.EncryptUtils.encryptMD5File(file);

    String[] digital = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };


    StringBuilder sb = new StringBuilder();

    int i = arrayOfByte.length;

    for (int j = 0;;) { if (j >= i) break;
      int b = arrayOfByte[j];
      // Java bytes are signed, so adding 256 maps e.g. -1 to 255, which splits into digits 15 and
      // 15, giving "ff".
      if (b < 0) b += 256;
      int d1 = b / 16;
      int d2 = b % 16;
      sb.append(digital[d1] + digital[d2]);

      j++; }
    String str = sb.toString();

    return str;
  }

  public static final void startServiceCompat(Context context, Intent intent)
  {
    // From API 26 the service is started as a foreground service and must then call
    // startForeground promptly.
    if (Build.VERSION.SDK_INT >= 26) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }
}
