package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubDiagnosticsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19677")
public class PubSubDiagnosticsTypeNode extends BaseObjectTypeNode {
  /**
   * Protected because the Connection, DataSetReader, DataSetWriter, ReaderGroup and Root
   * diagnostics classes call it through super.
   */
  protected PubSubDiagnosticsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
