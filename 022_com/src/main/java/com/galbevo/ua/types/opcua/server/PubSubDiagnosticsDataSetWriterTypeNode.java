package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubDiagnosticsDataSetWriterType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19968")
public class PubSubDiagnosticsDataSetWriterTypeNode extends PubSubDiagnosticsTypeNode {
  /**
   * Adds nothing to PubSubDiagnosticsTypeNode; a change there reaches this and the other
   * diagnostics subclasses alike.
   */
  protected PubSubDiagnosticsDataSetWriterTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
