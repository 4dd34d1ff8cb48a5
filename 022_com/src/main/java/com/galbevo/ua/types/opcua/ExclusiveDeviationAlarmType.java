package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * What a node of the ExclusiveDeviationAlarmType type offers.
 */
public interface ExclusiveDeviationAlarmType {
  /**
   * Same naming as in DiscrepancyAlarmType: the property BaseSetpointNode gets a trailing Node for
   * its accessor.
   */
  UaProperty getBaseSetpointNodeNode();
  NodeId getBaseSetpointNode();
  void setBaseSetpointNode(NodeId value);
  UaProperty getSetpointNodeNode();
  NodeId getSetpointNode();
  void setSetpointNode(NodeId value);
}
