/*
 * Concrete node class for this event type; it adds nothing beyond its base, and afterCreate only
 * defers to it.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2085")
public class AuditCertificateExpiredEventTypeNode extends AuditCertificateExpiredEventTypeNodeBase {

  protected AuditCertificateExpiredEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
