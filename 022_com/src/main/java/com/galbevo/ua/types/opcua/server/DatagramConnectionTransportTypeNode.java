package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DatagramConnectionTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15064")
public class DatagramConnectionTransportTypeNode extends ConnectionTransportTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * ConnectionTransportTypeNode unchanged.
   */
  protected DatagramConnectionTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
