package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionResetEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15013")
public class AuditConditionResetEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Adds no fields or methods; the parameters go unchanged to AuditConditionEventTypeNode.
   */
  protected AuditConditionResetEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
