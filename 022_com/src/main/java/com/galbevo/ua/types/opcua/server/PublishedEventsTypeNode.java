package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PublishedEventsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14572")
public class PublishedEventsTypeNode extends PublishedDataSetTypeNode {
  /**
   * Forwards the parameters to PublishedDataSetTypeNode, the same parent that
   * PublishedDataItemsTypeNode uses.
   */
  protected PublishedEventsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
