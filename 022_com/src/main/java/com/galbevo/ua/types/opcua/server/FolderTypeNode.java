package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=61")
public class FolderTypeNode extends BaseObjectTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go to
   * BaseObjectTypeNode.
   */
  protected FolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
