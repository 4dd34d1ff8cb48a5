package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the KeyCredentialUpdatedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18029")
public class KeyCredentialUpdatedAuditEventTypeNode extends KeyCredentialAuditEventTypeNode {
  /**
   * Passes the parameters to KeyCredentialAuditEventTypeNode unchanged, so it shares every change
   * made there with the Deleted event class.
   */
  protected KeyCredentialUpdatedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
