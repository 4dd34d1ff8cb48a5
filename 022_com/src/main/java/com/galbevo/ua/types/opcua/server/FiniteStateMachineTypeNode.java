package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FiniteStateMachineType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2771")
public class FiniteStateMachineTypeNode extends StateMachineTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * StateMachineTypeNode.
   */
  protected FiniteStateMachineTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
