package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the CertificateUpdatedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12620")
public class CertificateUpdatedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * AuditUpdateMethodEventTypeNode.
   */
  protected CertificateUpdatedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
