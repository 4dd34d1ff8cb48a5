// Stand-in for the host framework's thread that carries the context of the request it serves (the framework core is absent).
package com.tridium.util;

import javax.baja.sys.Context;

public class ContextThread
  extends Thread
{
  public ContextThread(Runnable target, String name, Context cx)
  {
    super(target, name);
    this.cx = cx;
  }

  public Context getContext() { return cx; }

  private final Context cx;
}
