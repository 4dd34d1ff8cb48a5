package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditCertificateEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2080")
public class AuditCertificateEventTypeNode extends AuditCertificateEventTypeNodeBase {
  /**
   * Adds no members over AuditCertificateEventTypeNodeBase; the parameters are forwarded
   * unchanged.
   */
  protected AuditCertificateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
