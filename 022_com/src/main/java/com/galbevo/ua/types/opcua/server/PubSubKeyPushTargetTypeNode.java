package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubKeyPushTargetType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25337")
public class PubSubKeyPushTargetTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this class adds no fields or methods.
   */
  protected PubSubKeyPushTargetTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
