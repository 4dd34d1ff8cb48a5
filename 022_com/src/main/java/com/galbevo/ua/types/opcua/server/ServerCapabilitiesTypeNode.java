package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ServerCapabilitiesType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2013")
public class ServerCapabilitiesTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this class adds no fields or methods.
   */
  protected ServerCapabilitiesTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
