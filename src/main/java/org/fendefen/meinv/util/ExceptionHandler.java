/*
 * Handler set on every pool thread; it prints the failing thread's name and stack trace.
 */
package org.fendefen.meinv.util;

final class ExceptionHandler
  implements Thread.UncaughtExceptionHandler
{
  public static final ExceptionHandler INSTANCE = new ExceptionHandler();
  
  @Override
  public final void uncaughtException(Thread t, Throwable e)
  {
      String name = t.getName();
    
      System.out.println(name);
      e.printStackTrace();
    
  }
}
