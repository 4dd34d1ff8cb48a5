package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DataSetFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14477")
public class DataSetFolderTypeNode extends FolderTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * FolderTypeNode.
   */
  protected DataSetFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
