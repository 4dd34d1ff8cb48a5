package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditConditionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2790")
public class AuditConditionEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Every condition audit node class here is built through this constructor into
   * AuditUpdateMethodEventTypeNode.
   */
  protected AuditConditionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
