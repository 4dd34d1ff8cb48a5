package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ExclusiveRateOfChangeAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9623")
public class ExclusiveRateOfChangeAlarmTypeNode extends ExclusiveLimitAlarmTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * ExclusiveLimitAlarmTypeNode.
   */
  protected ExclusiveRateOfChangeAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
