package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonExclusiveDeviationAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10368")
public class NonExclusiveDeviationAlarmTypeNode extends NonExclusiveLimitAlarmTypeNode {
  /**
   * Adds nothing to NonExclusiveLimitAlarmTypeNode, shared with the Level and RateOfChange alarm
   * classes.
   */
  protected NonExclusiveDeviationAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
