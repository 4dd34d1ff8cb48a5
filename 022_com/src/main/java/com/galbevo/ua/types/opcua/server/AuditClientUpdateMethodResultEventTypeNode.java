package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditClientUpdateMethodResultEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23926")
public class AuditClientUpdateMethodResultEventTypeNode extends AuditClientEventTypeNode {
  /**
   * Via AuditClientEventTypeNode and AuditEventTypeNode it fires through
   * BaseEventTypeNode.triggerEvent.
   */
  protected AuditClientUpdateMethodResultEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
