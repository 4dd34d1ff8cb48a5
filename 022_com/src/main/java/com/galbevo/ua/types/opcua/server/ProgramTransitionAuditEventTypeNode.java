package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProgramTransitionAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3806")
public class ProgramTransitionAuditEventTypeNode extends AuditUpdateStateEventTypeNode {
  /**
   * Adds nothing to AuditUpdateStateEventTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected ProgramTransitionAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
