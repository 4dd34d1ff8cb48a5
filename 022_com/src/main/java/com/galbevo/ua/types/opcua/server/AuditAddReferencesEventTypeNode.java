package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditAddReferencesEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2095")
public class AuditAddReferencesEventTypeNode extends AuditNodeManagementEventTypeNode {
  /**
   * Event fields and triggerEvent come from BaseEventTypeNode via
   * AuditNodeManagementEventTypeNode.
   */
  protected AuditAddReferencesEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
