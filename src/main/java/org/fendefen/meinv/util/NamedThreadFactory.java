package org.fendefen.meinv.util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory
  implements ThreadFactory
{
  private int threadCount;

  NamedThreadFactory() {}
  
  @Override
  public Thread newThread(Runnable r)
  {

    // The count is read without synchronization, so concurrent thread creation may repeat a
    // number.
    AppHelper.logPrint("新开的线程: newThreadPool_" + this.threadCount);

    String mName = "newThreadPool_" + this.threadCount++;
    Thread mPool = new Thread(r, mName);

    // Uncaught errors in pool tasks are printed instead of going to the default handler.
    mPool.setUncaughtExceptionHandler( ExceptionHandler.INSTANCE);
    return mPool;
  }
}
