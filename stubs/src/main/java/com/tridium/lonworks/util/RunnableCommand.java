// Stand-in for the LonWorks driver's runnable with an argument (driver module absent).
package com.tridium.lonworks.util;

public abstract class RunnableCommand
  implements Runnable
{
  public RunnableCommand(Object arg1) { this.arg1 = arg1; }

  protected Object arg1;
}
