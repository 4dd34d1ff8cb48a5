package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlarmConditionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2915")
public class AlarmConditionTypeNode extends AcknowledgeableConditionTypeNode {
  /**
   * Adds no members; the parameters pass unchanged to AcknowledgeableConditionTypeNode.
   */
  protected AlarmConditionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
