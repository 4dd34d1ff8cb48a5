package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the CertificateUpdateRequestedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32306")
public class CertificateUpdateRequestedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * AuditUpdateMethodEventTypeNode unchanged.
   */
  protected CertificateUpdateRequestedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
