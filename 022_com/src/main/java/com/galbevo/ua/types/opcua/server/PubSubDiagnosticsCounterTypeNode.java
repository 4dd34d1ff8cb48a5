package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubDiagnosticsCounterType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19725")
public class PubSubDiagnosticsCounterTypeNode extends BaseDataVariableTypeNode {
  /**
   * A variable type node extending BaseDataVariableTypeNode, not PubSubDiagnosticsTypeNode like
   * the other diagnostics classes.
   */
  protected PubSubDiagnosticsCounterTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
