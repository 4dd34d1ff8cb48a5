// Stand-in for the host framework's engine-cycle helper (framework core absent): waits the time of a number of engine cycles.
package com.tridium.util;

import com.tridium.sys.engine.EngineManager;

import java.util.concurrent.CompletableFuture;

import javax.baja.sys.BRelTime;

public final class EngineCycleUtil
{
  private EngineCycleUtil() {}

  /** Runs the work on a later engine cycle, off the calling thread. */
  public static void runOnFutureEngineCycle(Runnable work)
  {
    CompletableFuture.runAsync(() ->
    {
      waitForEngineCycles(1, BRelTime.makeSeconds(1));
      work.run();
    });
  }

  /** Waits for the cycles, at most the timeout. */
  public static void waitForEngineCycles(int cycles, BRelTime timeout)
  {
    try
    {
      Thread.sleep(Math.min((long)cycles * EngineManager.engineSleepPeriod, timeout.getMillis()));
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
