package com.galbevo.ua.client;

import java.util.Arrays;
import java.util.List;

import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.MonitoringMode;

/**
 * Watches the events of a notifier; the fields are browse paths into each event.
 */
public class MonitoredEventItem extends MonitoredItem
{
  private final List<List<QualifiedName>> fields;

  @SafeVarargs
  public MonitoredEventItem(NodeId notifierId, List<QualifiedName>... fields)
  {
    // Always Reporting, on the notifier's EventNotifier attribute.
    super(notifierId, Attributes.EventNotifier, MonitoringMode.Reporting);
    // The list is backed by the given array and has a fixed size; with no fields it is empty.
    this.fields = Arrays.asList(fields);
  }

  public List<List<QualifiedName>> getFields() { return fields; }
}
