package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditActivateSessionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2075")
public class AuditActivateSessionEventTypeNode extends AuditSessionEventTypeNode {
  /**
   * Adds no members; parameters are forwarded unchanged to AuditSessionEventTypeNode.
   */
  protected AuditActivateSessionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
