package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditProgramTransitionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11856")
public class AuditProgramTransitionEventTypeNode extends AuditProgramTransitionEventTypeNodeBase {
  /**
   * Adds no members over AuditProgramTransitionEventTypeNodeBase; the parameters are forwarded
   * unchanged.
   */
  protected AuditProgramTransitionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
