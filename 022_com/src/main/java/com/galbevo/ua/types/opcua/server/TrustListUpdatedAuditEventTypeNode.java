package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TrustListUpdatedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12561")
public class TrustListUpdatedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Only forwards the parameters; the audit event behaviour is inherited unchanged from the
   * supertype.
   */
  protected TrustListUpdatedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
