package org.fendefen.meinv.util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory
  implements ThreadFactory
{
  private int threadCount;

  NamedThreadFactory() {}
  
  @Override
  public synchronized Thread newThread(Runnable r)
  {

    // Synchronized, so threads created at once each get their own number.
    AppHelper.logPrint("新开的线程: newThreadPool_" + this.threadCount);

    String mName = "newThreadPool_" + this.threadCount++;
    Thread mPool = new Thread(r, mName);

    // Uncaught errors in pool tasks are printed instead of going to the default handler.
    mPool.setUncaughtExceptionHandler( ExceptionHandler.INSTANCE);
    return mPool;
  }
}
