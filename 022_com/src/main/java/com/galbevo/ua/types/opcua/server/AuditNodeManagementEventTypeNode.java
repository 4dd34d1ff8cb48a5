package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditNodeManagementEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2090")
public class AuditNodeManagementEventTypeNode extends AuditEventTypeNode {
  /**
   * Under AuditEventTypeNode, so its event fields and triggerEvent come from BaseEventTypeNode.
   */
  protected AuditNodeManagementEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
