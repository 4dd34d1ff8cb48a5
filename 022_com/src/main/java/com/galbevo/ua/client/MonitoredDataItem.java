package com.galbevo.ua.client;

import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.MonitoringMode;

/**
 * Watches an attribute value; keeps the last value the subscription reported.
 */
public class MonitoredDataItem extends MonitoredItem
{
  private DataValue value;

  public MonitoredDataItem(NodeId nodeId, UnsignedInteger attributeId, MonitoringMode mode)
  {
    super(nodeId, attributeId, mode);
  }

  public synchronized DataValue getValue() { return value; }

  /** Takes the new value; true when it differs from the last one. */
  synchronized boolean update(DataValue newValue)
  {
    // The first value always counts as a change; after that only a new value or status counts, not
    // a new timestamp.
    boolean changed = value == null || !value.getValue().equals(newValue.getValue()) || !value.getStatusCode().equals(newValue.getStatusCode());
    // Stored even when unchanged, so getValue always holds the latest value.
    value = newValue;
    return changed;
  }
}
