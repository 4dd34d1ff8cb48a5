package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditClientEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23606")
public class AuditClientEventTypeNode extends AuditEventTypeNode {
  /**
   * An event node: triggerEvent and the field setters come from BaseEventTypeNode.
   */
  protected AuditClientEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
