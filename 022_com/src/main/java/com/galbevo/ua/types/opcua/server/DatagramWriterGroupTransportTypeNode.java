package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DatagramWriterGroupTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21133")
public class DatagramWriterGroupTransportTypeNode extends DatagramWriterGroupTransportTypeNodeBase {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * DatagramWriterGroupTransportTypeNodeBase unchanged.
   */
  protected DatagramWriterGroupTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
