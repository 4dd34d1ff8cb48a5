package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionAcknowledgeEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=8944")
public class AuditConditionAcknowledgeEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Adds no members; the parameters are forwarded unchanged to AuditConditionEventTypeNode.
   */
  protected AuditConditionAcknowledgeEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
