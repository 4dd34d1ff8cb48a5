// Stand-in for the LonWorks driver's network management helpers (driver module absent).
package com.tridium.lonworks.util;

public final class NmUtil
{
  private NmUtil() {}

  /** Sleeps for the milliseconds. */
  public static void wait(int millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
