package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the QuantitiesFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32502")
public class QuantitiesFolderTypeNode extends FolderTypeNode {
  /**
   * Passes the parameters unchanged to FolderTypeNode; this class adds no members.
   */
  protected QuantitiesFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
