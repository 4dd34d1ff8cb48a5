package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryAtTimeDeleteEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3019")
public class AuditHistoryAtTimeDeleteEventTypeNode extends AuditHistoryDeleteEventTypeNode {
  /**
   * Parameters pass unchanged through AuditHistoryDeleteEventTypeNode and
   * AuditHistoryUpdateEventTypeNode.
   */
  protected AuditHistoryAtTimeDeleteEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
