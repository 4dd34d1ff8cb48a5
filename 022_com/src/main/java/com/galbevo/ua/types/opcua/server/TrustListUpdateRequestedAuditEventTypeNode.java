package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TrustListUpdateRequestedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32260")
public class TrustListUpdateRequestedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Passes the parameters straight to the supertype; this audit event type adds no members here.
   */
  protected TrustListUpdateRequestedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
