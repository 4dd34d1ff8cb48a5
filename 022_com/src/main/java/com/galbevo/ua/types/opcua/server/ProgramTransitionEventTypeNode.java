package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProgramTransitionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2378")
public class ProgramTransitionEventTypeNode extends TransitionEventTypeNode {
  /**
   * Adds nothing to TransitionEventTypeNode; not related by inheritance to
   * ProgramTransitionAuditEventTypeNode.
   */
  protected ProgramTransitionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
