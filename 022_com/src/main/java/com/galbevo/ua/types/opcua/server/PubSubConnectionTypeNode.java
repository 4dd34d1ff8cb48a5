package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubConnectionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14209")
public class PubSubConnectionTypeNode extends BaseObjectTypeNode {
  /**
   * Only constructor, so any subclass must pass its parameters here; behaviour comes from
   * BaseObjectTypeNode.
   */
  protected PubSubConnectionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
