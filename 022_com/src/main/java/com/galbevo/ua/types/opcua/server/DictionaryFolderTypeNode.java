package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DictionaryFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17591")
public class DictionaryFolderTypeNode extends FolderTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * FolderTypeNode.
   */
  protected DictionaryFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
