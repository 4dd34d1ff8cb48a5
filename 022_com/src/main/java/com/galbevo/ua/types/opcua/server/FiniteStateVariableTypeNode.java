package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FiniteStateVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2760")
public class FiniteStateVariableTypeNode extends StateVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * StateVariableTypeNode.
   */
  protected FiniteStateVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
