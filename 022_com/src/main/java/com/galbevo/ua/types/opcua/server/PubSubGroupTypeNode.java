package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14232")
public class PubSubGroupTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; no fields or overrides are added here.
   */
  protected PubSubGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
