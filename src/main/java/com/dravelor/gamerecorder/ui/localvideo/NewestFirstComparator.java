/*
 * Orders screenshots by file modification time, newest first, because b is compared before a;
 * items that are not ScreenshotImage fail the cast.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import com.dravelor.gamerecorder.model.ScreenshotImage;

import java.util.Comparator;

public final class NewestFirstComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T a, T b) {
      return Long.compare(((ScreenshotImage) b).getFile().lastModified(), ((ScreenshotImage) a).getFile().lastModified());
   }
}
