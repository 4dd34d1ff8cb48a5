package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryBulkInsertEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32803")
public class AuditHistoryBulkInsertEventTypeNode extends AuditEventTypeNode {
  /**
   * Directly under AuditEventTypeNode, so triggerEvent and the setters are BaseEventTypeNode's.
   */
  protected AuditHistoryBulkInsertEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
