package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PublishedDataSetType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14509")
public class PublishedDataSetTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters to BaseObjectTypeNode; PublishedDataItemsTypeNode and
   * PublishedEventsTypeNode are both built through here.
   */
  protected PublishedDataSetTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
