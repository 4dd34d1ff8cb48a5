package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditCreateSessionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2071")
public class AuditCreateSessionEventTypeNode extends AuditSessionEventTypeNode {
  /**
   * Also the base of AuditUrlMismatchEventTypeNode; parameters go unchanged to
   * AuditSessionEventTypeNode.
   */
  protected AuditCreateSessionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
