package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BrokerDataSetWriterTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21138")
public class BrokerDataSetWriterTransportTypeNode extends DataSetWriterTransportTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * DataSetWriterTransportTypeNode.
   */
  protected BrokerDataSetWriterTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
