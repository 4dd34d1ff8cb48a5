package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SubscriptionDiagnosticsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2172")
public class SubscriptionDiagnosticsTypeNode extends BaseDataVariableTypeNode {
  /**
   * Passes the parameters unchanged to BaseDataVariableTypeNode; this subtype declares no members
   * of its own.
   */
  protected SubscriptionDiagnosticsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
