package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BrokerWriterGroupTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21136")
public class BrokerWriterGroupTransportTypeNode extends WriterGroupTransportTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * WriterGroupTransportTypeNode.
   */
  protected BrokerWriterGroupTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
