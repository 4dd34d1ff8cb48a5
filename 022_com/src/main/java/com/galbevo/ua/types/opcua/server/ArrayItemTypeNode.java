package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ArrayItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12021")
public class ArrayItemTypeNode extends DataItemTypeNode {
  /**
   * Adds no members; parameters are forwarded unchanged to DataItemTypeNode.
   */
  protected ArrayItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
