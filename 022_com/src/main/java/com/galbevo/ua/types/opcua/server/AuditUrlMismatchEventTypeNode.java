package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditUrlMismatchEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2748")
public class AuditUrlMismatchEventTypeNode extends AuditCreateSessionEventTypeNode {
  /**
   * Parameters pass through AuditCreateSessionEventTypeNode to AuditSessionEventTypeNode
   * unchanged.
   */
  protected AuditUrlMismatchEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
