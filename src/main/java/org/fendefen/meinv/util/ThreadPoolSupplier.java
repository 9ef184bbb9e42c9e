/*
 * Supplies the cached thread pool for AppHelper's lazy holder; the pool reuses idle threads and
 * names new ones through NamedThreadFactory, which attaches ExceptionHandler.
 */
package org.fendefen.meinv.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ThreadPoolSupplier
  extends Lambda<ExecutorService>
  implements Function0<ExecutorService>
{
  public static final ThreadPoolSupplier INSTANCE = new ThreadPoolSupplier();
  
  ThreadPoolSupplier()
  {
    super(0);
  }
  
  @Override
  public final ExecutorService invoke()
  {
    return Executors.newCachedThreadPool(new NamedThreadFactory());
  }
}
