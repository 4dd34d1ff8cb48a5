/*
 * Security-diagnostics variable node that, once created, stores a new default
 * SessionSecurityDiagnosticsDataType as its value, so the variable holds a correctly typed value
 * from the start.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.core.SessionSecurityDiagnosticsDataType;

/**
 * Security diagnostic information associated with a session.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2244")
public class SessionSecurityDiagnosticsTypeNode extends SessionSecurityDiagnosticsTypeNodeBase {

  /**
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionSecurityDiagnosticsTypeNode(final UaNode.Parameters context) {
    super(context);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
    try {
      // This runs after super.afterCreate, so it overwrites any value set during base setup. A
      // rejected write becomes an unchecked exception.
      setValue(new SessionSecurityDiagnosticsDataType());
    } catch (final StatusException e) {
      throw new RuntimeException(e);
    }
  }
}
