package com.tridium.workbench.nav;

/**
 * NavMonitor notes when the nav tree was last used, so that idle sessions can be told apart
 * from those being browsed.
 */
public final class NavMonitor
{
  private NavMonitor() {}

  /** Notes that the nav tree is being used now. */
  public static void touch() { lastTouch = System.currentTimeMillis(); }

  /** When the nav tree was last used, in millis; 0 when never. */
  public static long getLastTouch() { return lastTouch; }

  /**
   * volatile so that a touch on one thread is seen by readers on other threads, and the long is
   * written atomically.
   */
  private static volatile long lastTouch;
}
