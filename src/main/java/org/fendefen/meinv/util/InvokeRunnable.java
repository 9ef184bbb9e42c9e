/*
 * Adapts a Kotlin no-argument function to Runnable so AppHelper.executeAsync can queue it.
 */
package org.fendefen.meinv.util;

import kotlin.jvm.functions.Function0;

final class InvokeRunnable implements Runnable {
  private final Function0 action;
  
  InvokeRunnable(Function0 action) {
    this.action = action;
  }
  
  @Override
  public final void run() {
      this.action.invoke();
  }
}
