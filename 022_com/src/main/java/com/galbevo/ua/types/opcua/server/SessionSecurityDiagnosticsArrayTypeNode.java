package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The security diagnostics information for the sessions currently known to the server.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2243")
public class SessionSecurityDiagnosticsArrayTypeNode extends SessionSecurityDiagnosticsArrayTypeNodeBase {

  /**
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionSecurityDiagnosticsArrayTypeNode(final UaNode.Parameters context) {
    super(context);
  }

  /**
   * Adds nothing of its own, so only the base setup and any registered initializer run.
   */
  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
