package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.AuditUpdateMethodEventTypeNode;

/**
 * Node class of the ApplicationRegistrationChangedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=26")
public class ApplicationRegistrationChangedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Protected, so only subclasses and package code construct it. Keep i=26 in step with nodeId26
   * in GdsObjectTypeNodeIds.
   */
  protected ApplicationRegistrationChangedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
