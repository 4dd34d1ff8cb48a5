package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The diagnostic information for the sessions currently known to the server.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2196")
public class SessionDiagnosticsArrayTypeNode extends SessionDiagnosticsArrayTypeNodeBase {

  /**
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionDiagnosticsArrayTypeNode(final UaNode.Parameters context) {
    super(context);
  }

  /**
   * Adds nothing beyond the base, so the registered initializer still runs once per node.
   */
  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
