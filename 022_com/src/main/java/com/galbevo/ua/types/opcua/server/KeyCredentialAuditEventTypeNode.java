package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the KeyCredentialAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18011")
public class KeyCredentialAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Protected rather than private because the Deleted and Updated audit event node classes call it
   * through super(parameters).
   */
  protected KeyCredentialAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
