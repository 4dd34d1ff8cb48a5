package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryAnnotationUpdateEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19095")
public class AuditHistoryAnnotationUpdateEventTypeNode extends AuditHistoryUpdateEventTypeNode {
  /**
   * Adds no members; parameters pass through AuditHistoryUpdateEventTypeNode to
   * AuditUpdateEventTypeNode.
   */
  protected AuditHistoryAnnotationUpdateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
