package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the WriterGroupTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17997")
public class WriterGroupTransportTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters straight to the supertype; this class adds no members here.
   */
  protected WriterGroupTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
