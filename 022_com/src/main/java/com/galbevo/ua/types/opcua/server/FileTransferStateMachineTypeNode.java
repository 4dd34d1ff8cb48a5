package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FileTransferStateMachineType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15803")
public class FileTransferStateMachineTypeNode extends FiniteStateMachineTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * FiniteStateMachineTypeNode.
   */
  protected FileTransferStateMachineTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
