package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryEventUpdateEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2999")
public class AuditHistoryEventUpdateEventTypeNode extends AuditHistoryUpdateEventTypeNode {
  /**
   * Adds no fields or methods; AuditHistoryUpdateEventTypeNode receives the parameters unchanged.
   */
  protected AuditHistoryEventUpdateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
