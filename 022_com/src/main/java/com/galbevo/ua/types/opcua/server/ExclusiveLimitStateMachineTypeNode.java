package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ExclusiveLimitStateMachineType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9318")
public class ExclusiveLimitStateMachineTypeNode extends FiniteStateMachineTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * FiniteStateMachineTypeNode.
   */
  protected ExclusiveLimitStateMachineTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
