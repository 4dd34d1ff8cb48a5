package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditWriteUpdateEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2100")
public class AuditWriteUpdateEventTypeNode extends AuditUpdateEventTypeNode {
  /**
   * Adds no fields or methods; AuditUpdateEventTypeNode receives the parameters unchanged.
   */
  protected AuditWriteUpdateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
