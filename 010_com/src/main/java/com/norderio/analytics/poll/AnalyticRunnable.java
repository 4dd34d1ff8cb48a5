/*
 * A Runnable whose getEnabled lets BAnalyticPoller skip it during a cycle.
 */
package com.norderio.analytics.poll;

public interface AnalyticRunnable
   extends java.lang.Runnable
{
   boolean getEnabled();
}
