package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The diagnostic information associated with a session.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2197")
public class SessionDiagnosticsVariableTypeNode extends SessionDiagnosticsVariableTypeNodeBase {

  /**
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionDiagnosticsVariableTypeNode(final UaNode.Parameters context) {
    super(context);
  }

  /**
   * Adds nothing of its own; setup comes entirely from the base chain.
   */
  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
