package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonExclusiveLevelAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10060")
public class NonExclusiveLevelAlarmTypeNode extends NonExclusiveLimitAlarmTypeNode {
  /**
   * Adds nothing to NonExclusiveLimitAlarmTypeNode, shared with the Deviation and RateOfChange
   * alarm classes.
   */
  protected NonExclusiveLevelAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
