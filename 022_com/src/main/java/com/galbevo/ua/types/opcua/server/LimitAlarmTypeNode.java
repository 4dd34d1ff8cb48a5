package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the LimitAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2955")
public class LimitAlarmTypeNode extends AlarmConditionTypeNode {
  /**
   * Protected because NonExclusiveLimitAlarmTypeNode calls it through super; behaviour comes from
   * AlarmConditionTypeNode.
   */
  protected LimitAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
