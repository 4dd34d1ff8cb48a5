package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubDiagnosticsWriterGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19834")
public class PubSubDiagnosticsWriterGroupTypeNode extends PubSubDiagnosticsTypeNode {
  /**
   * Passes the parameters straight to PubSubDiagnosticsTypeNode; this subtype keeps no state of
   * its own.
   */
  protected PubSubDiagnosticsWriterGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
