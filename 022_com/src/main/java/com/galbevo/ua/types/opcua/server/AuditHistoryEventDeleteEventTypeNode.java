package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryEventDeleteEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3022")
public class AuditHistoryEventDeleteEventTypeNode extends AuditHistoryDeleteEventTypeNode {
  /**
   * Adds no members; parameters pass through AuditHistoryDeleteEventTypeNode unchanged.
   */
  protected AuditHistoryEventDeleteEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
