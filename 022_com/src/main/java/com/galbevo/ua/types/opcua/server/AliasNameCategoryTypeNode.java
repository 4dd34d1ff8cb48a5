package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AliasNameCategoryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23456")
public class AliasNameCategoryTypeNode extends FolderTypeNode {
  /**
   * Adds nothing beyond FolderTypeNode; protected, so built only by subclasses or this package.
   */
  protected AliasNameCategoryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
