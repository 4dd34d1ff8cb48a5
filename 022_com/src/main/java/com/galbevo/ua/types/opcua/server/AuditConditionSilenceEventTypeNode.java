package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionSilenceEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17242")
public class AuditConditionSilenceEventTypeNode extends AuditConditionEventTypeNode {
  /**
   * Adds no members; the parameters are forwarded unchanged to AuditConditionEventTypeNode.
   */
  protected AuditConditionSilenceEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
