package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionCommentEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2829")
public class AuditConditionCommentEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Nothing is overridden; construction is delegated entirely to AuditConditionEventTypeNode.
   */
  protected AuditConditionCommentEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
