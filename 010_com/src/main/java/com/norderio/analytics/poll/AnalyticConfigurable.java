/*
 * Queued poller work; BAnalyticPoller.clean calls updateConfig on items while the service status
 * is faulted.
 */
package com.norderio.analytics.poll;

public interface AnalyticConfigurable
   extends AnalyticRunnable
{
   void updateConfig();
}
