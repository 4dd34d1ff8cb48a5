/*
 * Concrete security audit event node whose base supplies all properties and setup; afterCreate
 * only calls super, so the base's initializer hook still runs.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2058")
public class AuditSecurityEventTypeNode extends AuditSecurityEventTypeNodeBase {
  protected AuditSecurityEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
