// Stand-in for the host framework's control engine manager (framework core absent): the period of one engine cycle.
package com.tridium.sys.engine;

public final class EngineManager
{
  private EngineManager() {}

  /** Milliseconds between engine cycles. */
  public static final long engineSleepPeriod = 100L;
}
