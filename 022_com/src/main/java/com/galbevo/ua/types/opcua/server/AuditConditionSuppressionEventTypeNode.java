package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionSuppressionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17225")
public class AuditConditionSuppressionEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Adds no fields or methods; AuditConditionEventTypeNode receives the parameters unchanged.
   */
  protected AuditConditionSuppressionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
