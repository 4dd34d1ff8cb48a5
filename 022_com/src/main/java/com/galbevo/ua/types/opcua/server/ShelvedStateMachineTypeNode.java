package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ShelvedStateMachineType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2929")
public class ShelvedStateMachineTypeNode extends FiniteStateMachineTypeNode {
  /**
   * Forwards the parameters unchanged to FiniteStateMachineTypeNode; this subtype adds no members
   * of its own.
   */
  protected ShelvedStateMachineTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
