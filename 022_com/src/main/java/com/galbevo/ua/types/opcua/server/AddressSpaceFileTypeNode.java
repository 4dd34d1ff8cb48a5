package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AddressSpaceFileType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11595")
public class AddressSpaceFileTypeNode extends FileTypeNode {
  /**
   * Extends FileTypeNode; the protected constructor limits construction to subclasses and this
   * package.
   */
  protected AddressSpaceFileTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
