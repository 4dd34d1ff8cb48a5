package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubDiagnosticsConnectionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19786")
public class PubSubDiagnosticsConnectionTypeNode extends PubSubDiagnosticsTypeNode {
  /**
   * Adds nothing to PubSubDiagnosticsTypeNode, which four other diagnostics node classes also
   * extend unchanged.
   */
  protected PubSubDiagnosticsConnectionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
