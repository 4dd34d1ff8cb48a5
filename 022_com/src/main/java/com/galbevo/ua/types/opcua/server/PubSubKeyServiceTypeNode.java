package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubKeyServiceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15906")
public class PubSubKeyServiceTypeNode extends BaseObjectTypeNode {
  /**
   * Forwards the parameters to BaseObjectTypeNode; PublishSubscribeTypeNode is in turn built
   * through this constructor.
   */
  protected PubSubKeyServiceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
