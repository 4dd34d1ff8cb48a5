package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AcknowledgeableConditionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2881")
public class AcknowledgeableConditionTypeNode extends ConditionTypeNode {
  /**
   * Subclass of ConditionTypeNode; protected, so only subclasses and package code construct it.
   */
  protected AcknowledgeableConditionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
