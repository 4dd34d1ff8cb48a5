package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ConditionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2782")
public class ConditionTypeNode extends BaseEventTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go to
   * BaseEventTypeNode.
   */
  protected ConditionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
