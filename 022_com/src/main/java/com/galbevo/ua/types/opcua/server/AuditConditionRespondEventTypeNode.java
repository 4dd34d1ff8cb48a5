package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionRespondEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=8927")
public class AuditConditionRespondEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Nothing is overridden; construction is delegated entirely to AuditConditionEventTypeNode.
   */
  protected AuditConditionRespondEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
