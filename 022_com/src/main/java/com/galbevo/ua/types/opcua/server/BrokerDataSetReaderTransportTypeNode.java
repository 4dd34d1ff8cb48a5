package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BrokerDataSetReaderTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21142")
public class BrokerDataSetReaderTransportTypeNode extends DataSetReaderTransportTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * DataSetReaderTransportTypeNode.
   */
  protected BrokerDataSetReaderTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
