package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryConfigurationChangeEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32758")
public class AuditHistoryConfigurationChangeEventTypeNode extends AuditEventTypeNode {
  /**
   * Directly under AuditEventTypeNode; events fire through the inherited
   * BaseEventTypeNode.triggerEvent.
   */
  protected AuditHistoryConfigurationChangeEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
