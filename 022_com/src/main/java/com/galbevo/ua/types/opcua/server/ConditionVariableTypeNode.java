package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ConditionVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9002")
public class ConditionVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseDataVariableTypeNode.
   */
  protected ConditionVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
