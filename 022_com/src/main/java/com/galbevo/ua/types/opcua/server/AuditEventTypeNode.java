package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2052")
public class AuditEventTypeNode extends BaseEventTypeNode {
  /**
   * Adds no members; the event setters and triggerEvent come from BaseEventTypeNode.
   */
  protected AuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
