package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.KeyCredentialAuditEventTypeNode;

/**
 * Node class of the KeyCredentialRevokedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=1075")
public class KeyCredentialRevokedAuditEventTypeNode extends KeyCredentialAuditEventTypeNode {
  /**
   * The base class is in the standard namespace package, though this type's id is GDS. Keep i=1075
   * matching nodeId1075.
   */
  protected KeyCredentialRevokedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
