package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ReaderGroupTransportType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21090")
public class ReaderGroupTransportTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this class declares no fields or
   * methods.
   */
  protected ReaderGroupTransportTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
