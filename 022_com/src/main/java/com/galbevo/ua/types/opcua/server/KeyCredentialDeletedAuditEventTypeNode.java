package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the KeyCredentialDeletedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18047")
public class KeyCredentialDeletedAuditEventTypeNode extends KeyCredentialAuditEventTypeNode {
  /**
   * Passes the parameters to KeyCredentialAuditEventTypeNode unchanged, so it behaves exactly as
   * that class and AuditUpdateMethodEventTypeNode do.
   */
  protected KeyCredentialDeletedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
