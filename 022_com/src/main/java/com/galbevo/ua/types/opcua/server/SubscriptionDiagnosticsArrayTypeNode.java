package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SubscriptionDiagnosticsArrayType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2171")
public class SubscriptionDiagnosticsArrayTypeNode extends BaseDataVariableTypeNode {
  /**
   * Passes the parameters unchanged to BaseDataVariableTypeNode, the same parent as
   * SubscriptionDiagnosticsTypeNode; no members are added.
   */
  protected SubscriptionDiagnosticsArrayTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
