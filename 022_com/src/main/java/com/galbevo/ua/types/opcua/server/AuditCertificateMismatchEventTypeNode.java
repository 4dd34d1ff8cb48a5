/*
 * Concrete node class for this event type; afterCreate only calls its base, which runs the shared
 * initializer.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2089")
public class AuditCertificateMismatchEventTypeNode extends AuditCertificateMismatchEventTypeNodeBase {

  protected AuditCertificateMismatchEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
