package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditCancelEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2078")
public class AuditCancelEventTypeNode extends AuditSessionEventTypeNode {
  /**
   * Nothing is overridden here; construction is delegated entirely to AuditSessionEventTypeNode.
   */
  protected AuditCancelEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
