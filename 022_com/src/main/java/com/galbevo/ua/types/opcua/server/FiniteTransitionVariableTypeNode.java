package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FiniteTransitionVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2767")
public class FiniteTransitionVariableTypeNode extends TransitionVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * TransitionVariableTypeNode unchanged.
   */
  protected FiniteTransitionVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
