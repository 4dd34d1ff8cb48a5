package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditDeleteReferencesEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2097")
public class AuditDeleteReferencesEventTypeNode extends AuditNodeManagementEventTypeNode {
  /**
   * Through AuditEventTypeNode it inherits the event setters and triggerEvent of
   * BaseEventTypeNode.
   */
  protected AuditDeleteReferencesEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
