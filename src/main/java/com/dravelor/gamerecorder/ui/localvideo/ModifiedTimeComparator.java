/*
 * Orders LocalVideo items by create time, descending. The folder scan uses it to sort its list.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import com.dravelor.gamerecorder.model.LocalVideo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Newest videos first
public final class ModifiedTimeComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T o1, T o2) {
      // The arguments are swapped: for times 100 and 200, compareValues(200, 100) is positive, so
      // the item with time 200 sorts first.
      return ComparisonsKt.compareValues(((LocalVideo) o2).getVideo_create_time(), ((LocalVideo) o1).getVideo_create_time());
   }
}
