package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ConnectionTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17721")
public class ConnectionTransportTypeNode extends BaseObjectTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseObjectTypeNode.
   */
  protected ConnectionTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
