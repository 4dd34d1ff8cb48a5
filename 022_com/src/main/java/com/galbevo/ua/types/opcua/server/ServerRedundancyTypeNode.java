package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ServerRedundancyType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2034")
public class ServerRedundancyTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this class adds no fields or methods.
   */
  protected ServerRedundancyTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
