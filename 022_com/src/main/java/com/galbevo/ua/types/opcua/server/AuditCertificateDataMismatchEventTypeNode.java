package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditCertificateDataMismatchEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2082")
public class AuditCertificateDataMismatchEventTypeNode extends AuditCertificateEventTypeNode {
  /**
   * Adds no members; parameters pass through AuditCertificateEventTypeNode to
   * AuditCertificateEventTypeNodeBase.
   */
  protected AuditCertificateDataMismatchEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
