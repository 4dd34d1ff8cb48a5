/*
 * Concrete session audit event node whose base supplies everything; afterCreate only calls super,
 * so the inherited initializer hooks still run.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2069")
public class AuditSessionEventTypeNode extends AuditSessionEventTypeNodeBase {
  protected AuditSessionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
