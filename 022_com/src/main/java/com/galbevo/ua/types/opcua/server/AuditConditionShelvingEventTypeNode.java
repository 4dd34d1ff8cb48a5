package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionShelvingEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11093")
public class AuditConditionShelvingEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Only forwards its parameters; all behaviour is inherited from AuditConditionEventTypeNode.
   */
  protected AuditConditionShelvingEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
