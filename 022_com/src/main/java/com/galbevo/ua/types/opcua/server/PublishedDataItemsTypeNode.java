package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PublishedDataItemsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14534")
public class PublishedDataItemsTypeNode extends PublishedDataSetTypeNode {
  /**
   * Forwards the parameters to PublishedDataSetTypeNode, which passes them on to
   * BaseObjectTypeNode unchanged.
   */
  protected PublishedDataItemsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
