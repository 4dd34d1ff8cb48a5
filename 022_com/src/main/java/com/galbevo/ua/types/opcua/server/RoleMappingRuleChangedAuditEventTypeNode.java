package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the RoleMappingRuleChangedAuditEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17641")
public class RoleMappingRuleChangedAuditEventTypeNode extends AuditUpdateMethodEventTypeNode {
  /**
   * Passes the parameters unchanged to AuditUpdateMethodEventTypeNode; this subtype adds no
   * fields, methods or overrides.
   */
  protected RoleMappingRuleChangedAuditEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
