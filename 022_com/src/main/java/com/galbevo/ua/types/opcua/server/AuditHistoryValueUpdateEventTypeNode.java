package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryValueUpdateEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3006")
public class AuditHistoryValueUpdateEventTypeNode extends AuditHistoryUpdateEventTypeNode {
  /**
   * Adds no members; the parameters are forwarded unchanged to AuditHistoryUpdateEventTypeNode.
   */
  protected AuditHistoryValueUpdateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
