package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.AuditUpdateMethodEventTypeNode;

/**
 * Node class of the AccessTokenIssuedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=975")
public class AccessTokenIssuedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Protected, so only subclasses and package code construct it. Keep i=975 in step with nodeId975
   * in GdsObjectTypeNodeIds.
   */
  protected AccessTokenIssuedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
