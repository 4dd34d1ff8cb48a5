package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditAddNodesEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2091")
public class AuditAddNodesEventTypeNode extends AuditNodeManagementEventTypeNode {
  /**
   * Through AuditEventTypeNode it inherits the event setters and triggerEvent of
   * BaseEventTypeNode.
   */
  protected AuditAddNodesEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
