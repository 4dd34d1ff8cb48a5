package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionOutOfServiceEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17259")
public class AuditConditionOutOfServiceEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Adds no members; parameters reach AuditUpdateMethodEventTypeNode through
   * AuditConditionEventTypeNode unchanged.
   */
  protected AuditConditionOutOfServiceEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
