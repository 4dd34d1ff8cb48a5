package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PublishSubscribeType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14416")
public class PublishSubscribeTypeNode extends PubSubKeyServiceTypeNode {
  /**
   * Forwards the parameters to PubSubKeyServiceTypeNode, so construction runs through that class
   * to BaseObjectTypeNode.
   */
  protected PublishSubscribeTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
