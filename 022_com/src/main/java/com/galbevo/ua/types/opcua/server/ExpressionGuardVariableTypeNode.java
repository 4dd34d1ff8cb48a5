package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ExpressionGuardVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15128")
public class ExpressionGuardVariableTypeNode extends GuardVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * GuardVariableTypeNode unchanged.
   */
  protected ExpressionGuardVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
