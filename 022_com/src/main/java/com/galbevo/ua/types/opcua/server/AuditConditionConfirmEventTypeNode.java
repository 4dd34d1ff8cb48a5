package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionConfirmEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=8961")
public class AuditConditionConfirmEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Adds no fields or methods; AuditConditionEventTypeNode receives the parameters unchanged.
   */
  protected AuditConditionConfirmEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
