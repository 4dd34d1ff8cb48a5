package com.galbevo.ua;

import java.util.Objects;

import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.MonitoringFilter;
import com.galbevo.ua.stack.core.MonitoringFilterResult;
import com.galbevo.ua.stack.core.MonitoringMode;

/**
 * What a monitored item watches (an attribute of a node, optionally a range of it) and how.
 */
public abstract class MonitoredItemBase
{
  protected UnsignedInteger clientHandle;
  /**
   * Stays 1 until setQueueSize changes it.
   */
  protected long queueSize = 1;
  private final String indexRange;
  private final NodeId nodeId;
  private final UnsignedInteger attributeId;
  private MonitoringMode monitoringMode;
  private UnsignedInteger monitoredItemId;
  private MonitoringFilter filter;
  private MonitoringFilterResult filterResult;

  protected MonitoredItemBase(UnsignedInteger clientHandle, String indexRange, NodeId nodeId, UnsignedInteger attributeId,
    MonitoringMode monitoringMode)
  {
    this.clientHandle = clientHandle;
    this.indexRange = indexRange;
    this.nodeId = nodeId;
    this.attributeId = attributeId;
    this.monitoringMode = monitoringMode;
  }

  public UnsignedInteger getClientHandle() { return clientHandle; }
  public String getIndexRange() { return indexRange; }
  public NodeId getNodeId() { return nodeId; }
  public UnsignedInteger getAttributeId() { return attributeId; }
  public long getQueueSize() { return queueSize; }
  public MonitoringMode getMonitoringMode() { return monitoringMode; }
  public UnsignedInteger getMonitoredItemId() { return monitoredItemId; }
  public MonitoringFilter getFilter() { return filter; }
  public MonitoringFilterResult getFilterResult() { return filterResult; }

  public void setMonitoringMode(MonitoringMode monitoringMode) throws ServiceException
  {
    // The field is set before the hook, so the hook sees the new mode. If the hook throws, the new
    // mode stays.
    this.monitoringMode = monitoringMode;
    monitoringModeChanged();
  }

  public void setQueueSize(long queueSize) throws ServiceException
  {
    // The field is set before updateQueue, and it is kept if that throws.
    this.queueSize = queueSize;
    updateQueue();
  }

  public void setFilter(MonitoringFilter filter) throws ServiceException
  {
    // The filter is stored before updateFilter runs, and it is kept if that throws.
    this.filter = filter;
    updateFilter();
  }

  /** Hooks run after the mode, filter or queue size is changed. */
  protected void monitoringModeChanged() throws ServiceException
  {
  }

  protected void updateFilter() throws ServiceException
  {
  }

  protected void updateQueue() throws ServiceException
  {
  }

  protected void setFilterResult(MonitoringFilterResult filterResult) { this.filterResult = filterResult; }

  protected void setMonitoredItemId(UnsignedInteger monitoredItemId) { this.monitoredItemId = monitoredItemId; }

  /**
   * String.valueOf gives "null" for a missing node id, so two items without one compare equal.
   */
  protected String getNodeIdAsString() { return String.valueOf(nodeId); }

  /** Items of one class are equal when they watch the same attribute under the same handle. */
  @Override
  public boolean equals(Object obj)
  {
    // Classes must match exactly, so a subclass item never equals a base one.
    if (obj == null || obj.getClass() != getClass()) return false;
    MonitoredItemBase o = (MonitoredItemBase) obj;
    // Nodes compare by their string form, which subclasses can change by overriding
    // getNodeIdAsString.
    return Objects.equals(clientHandle, o.clientHandle) && Objects.equals(getNodeIdAsString(), o.getNodeIdAsString())
      && Objects.equals(attributeId, o.attributeId);
  }

  /**
   * The node id is left out of the hash. This stays consistent because equal items share handle
   * and attribute.
   */
  @Override public int hashCode() { return Objects.hash(clientHandle, attributeId); }
  @Override public String toString() { return getClass().getSimpleName() + "[" + getNodeIdAsString() + " attribute " + attributeId + "]"; }
}
