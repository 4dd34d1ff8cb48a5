package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditOpenSecureChannelEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2060")
public class AuditOpenSecureChannelEventTypeNode extends AuditChannelEventTypeNode {
  /**
   * Adds no members; the parameters are forwarded unchanged to AuditChannelEventTypeNode.
   */
  protected AuditOpenSecureChannelEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
