package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonExclusiveLimitAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9906")
public class NonExclusiveLimitAlarmTypeNode extends LimitAlarmTypeNode {
  /**
   * Protected because the Deviation, Level and RateOfChange alarm classes call it through super;
   * behaviour comes from LimitAlarmTypeNode.
   */
  protected NonExclusiveLimitAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
