/*
 * Concrete state-update audit event node whose base supplies everything; afterCreate only calls
 * super, so the inherited initializer hooks still run.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2315")
public class AuditUpdateStateEventTypeNode extends AuditUpdateStateEventTypeNodeBase {
  protected AuditUpdateStateEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
