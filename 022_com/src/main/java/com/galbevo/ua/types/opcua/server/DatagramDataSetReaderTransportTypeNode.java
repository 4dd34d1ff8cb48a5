package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DatagramDataSetReaderTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24016")
public class DatagramDataSetReaderTransportTypeNode extends DataSetReaderTransportTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * DataSetReaderTransportTypeNode unchanged.
   */
  protected DatagramDataSetReaderTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
