package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DataSetReaderTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15319")
public class DataSetReaderTransportTypeNode extends BaseObjectTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseObjectTypeNode unchanged.
   */
  protected DataSetReaderTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
