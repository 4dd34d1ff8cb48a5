package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TemporaryFileTransferType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15744")
public class TemporaryFileTransferTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this class declares no members of its
   * own.
   */
  protected TemporaryFileTransferTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
