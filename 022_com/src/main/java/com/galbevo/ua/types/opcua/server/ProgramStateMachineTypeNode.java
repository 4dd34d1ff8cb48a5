package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProgramStateMachineType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2391")
public class ProgramStateMachineTypeNode extends FiniteStateMachineTypeNode {
  /**
   * Adds nothing to FiniteStateMachineTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected ProgramStateMachineTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
