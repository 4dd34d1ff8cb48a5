package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuditHistoryRawModifyDeleteEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3014")
public class AuditHistoryRawModifyDeleteEventTypeNode extends AuditHistoryDeleteEventTypeNode {
  /**
   * Only forwards its parameters; all behaviour is inherited through
   * AuditHistoryDeleteEventTypeNode.
   */
  protected AuditHistoryRawModifyDeleteEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
