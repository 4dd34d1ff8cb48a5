package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryUpdateEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2104")
public class AuditHistoryUpdateEventTypeNode extends AuditUpdateEventTypeNode {
  /**
   * The base of the history update node classes; parameters go unchanged to
   * AuditUpdateEventTypeNode.
   */
  protected AuditHistoryUpdateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
