package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionEnableEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2803")
public class AuditConditionEnableEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Only forwards its parameters; all behaviour is inherited from AuditConditionEventTypeNode.
   */
  protected AuditConditionEnableEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
