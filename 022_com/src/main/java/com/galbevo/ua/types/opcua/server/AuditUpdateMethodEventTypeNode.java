/*
 * Concrete method-call audit event node whose base supplies everything; afterCreate only calls
 * super, so the base's initializer hook still runs.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2127")
public class AuditUpdateMethodEventTypeNode extends AuditUpdateMethodEventTypeNodeBase {
  protected AuditUpdateMethodEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
