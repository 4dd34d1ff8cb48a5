package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonExclusiveRateOfChangeAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10214")
public class NonExclusiveRateOfChangeAlarmTypeNode extends NonExclusiveLimitAlarmTypeNode {
  /**
   * Adds nothing to NonExclusiveLimitAlarmTypeNode, shared with the Deviation and Level alarm
   * classes.
   */
  protected NonExclusiveRateOfChangeAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
