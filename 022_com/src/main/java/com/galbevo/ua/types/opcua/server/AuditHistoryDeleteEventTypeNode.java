package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryDeleteEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3012")
public class AuditHistoryDeleteEventTypeNode extends AuditHistoryUpdateEventTypeNode {
  /**
   * The base of the history delete node classes; forwards parameters unchanged to
   * AuditHistoryUpdateEventTypeNode.
   */
  protected AuditHistoryDeleteEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
