/*
 * Concrete node for the key credential delivered audit event type that adds nothing of its own;
 * its afterCreate defers to the base, which then runs the static initializer if one is set.
 */
package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=1057")
public class KeyCredentialDeliveredAuditEventTypeNode extends KeyCredentialDeliveredAuditEventTypeNodeBase {
  protected KeyCredentialDeliveredAuditEventTypeNode(com.galbevo.ua.nodes.UaNode.Parameters parameters) {
    super(parameters);
  }

  /* (non-Javadoc)
   * @see com.galbevo.ua.nodes.UaNode#afterCreate()
   */
  @Override
  public void afterCreate() {
    super.afterCreate();
  }

}
