package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubStatusType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14643")
public class PubSubStatusTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this subtype holds no state of its own.
   */
  protected PubSubStatusTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
