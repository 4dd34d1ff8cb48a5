/*
 * Concrete session-diagnostics object node whose creation hook finishes the base setup, then
 * restricts access to read-only.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.AccessLevels;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Diagnostics for a session.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2029")
public class SessionDiagnosticsObjectTypeNode extends SessionDiagnosticsObjectTypeNodeBase {

  /**
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionDiagnosticsObjectTypeNode(final UaNode.Parameters context) {
    super(context);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
    // This comes after super.afterCreate, so the read-only level is applied once the child
    // components and any registered initializer have already run.
    setAccessLevelRecursively(AccessLevels.READ_ONLY);
  }
}
