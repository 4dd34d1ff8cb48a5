package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FileDirectoryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=13353")
public class FileDirectoryTypeNode extends FolderTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * FolderTypeNode.
   */
  protected FileDirectoryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
