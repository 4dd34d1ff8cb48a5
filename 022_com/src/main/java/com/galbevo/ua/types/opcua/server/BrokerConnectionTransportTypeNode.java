package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BrokerConnectionTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15155")
public class BrokerConnectionTransportTypeNode extends ConnectionTransportTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * ConnectionTransportTypeNode.
   */
  protected BrokerConnectionTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
