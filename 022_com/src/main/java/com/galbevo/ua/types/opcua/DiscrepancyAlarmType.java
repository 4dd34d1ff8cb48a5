package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * What a node of the DiscrepancyAlarmType type offers.
 */
public interface DiscrepancyAlarmType {
  UaProperty getToleranceNode();
  Double getTolerance();
  void setTolerance(Double tolerance);
  UaProperty getExpectedTimeNode();
  Double getExpectedTime();
  void setExpectedTime(Double expectedTime);
  /**
   * The doubled suffix is deliberate: the property is named TargetValueNode, and Node is added for
   * its property accessor.
   */
  UaProperty getTargetValueNodeNode();
  NodeId getTargetValueNode();
  void setTargetValueNode(NodeId targetValueNode);
}
