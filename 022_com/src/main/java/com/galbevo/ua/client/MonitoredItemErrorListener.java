package com.galbevo.ua.client;

import com.galbevo.ua.stack.builtintypes.StatusCode;

/**
 * Told when a monitored item's status changes.
 */
public interface MonitoredItemErrorListener
{
  /**
   * Called with the item whose status changed and that new status.
   */
  void onError(MonitoredItem item, StatusCode status);
}
