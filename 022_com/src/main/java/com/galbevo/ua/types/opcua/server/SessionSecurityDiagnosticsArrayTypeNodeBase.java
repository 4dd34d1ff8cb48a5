package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.types.opcua.SessionSecurityDiagnosticsArrayType;

/**
 * The security diagnostics information for the sessions currently known to the server.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2243")
public abstract class SessionSecurityDiagnosticsArrayTypeNodeBase extends BaseDataVariableTypeNode implements SessionSecurityDiagnosticsArrayType {

  /**
   * Node initializer for the type.
   */
  private static GeneratedNodeInitializer<SessionSecurityDiagnosticsArrayTypeNode> sessionSecurityDiagnosticsArrayTypeNodeInitializer;

  /**
   * <p>Constructor for SessionSecurityDiagnosticsArrayTypeNodeBase.</p>
   *
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionSecurityDiagnosticsArrayTypeNodeBase(final UaNode.Parameters context) {
    super(context);
  }

  @Override
  public void afterCreate() {
    // Base setup finishes before the initializer is applied to the node.
    super.afterCreate();
    final GeneratedNodeInitializer<SessionSecurityDiagnosticsArrayTypeNode> nodeInitializer = getSessionSecurityDiagnosticsArrayTypeNodeInitializer();
    if (nodeInitializer != null) {
      // The cast holds because SessionSecurityDiagnosticsArrayTypeNode is the only concrete
      // subclass.
      nodeInitializer.init((SessionSecurityDiagnosticsArrayTypeNode) this);
    }
  }

  /**
   * Get the node initializer for {@link SessionSecurityDiagnosticsArrayTypeNode}
   *
   * @return the node initializer for {@link SessionSecurityDiagnosticsArrayTypeNode}
   */
  public static GeneratedNodeInitializer<SessionSecurityDiagnosticsArrayTypeNode> getSessionSecurityDiagnosticsArrayTypeNodeInitializer() {
    return sessionSecurityDiagnosticsArrayTypeNodeInitializer;
  }

  /**
   * Set the node initializer for {@link SessionSecurityDiagnosticsArrayTypeNode}
   *
   * @param nodeInitializer the node initializer
   */
  public static void setSessionSecurityDiagnosticsArrayTypeNodeInitializer(
      final GeneratedNodeInitializer<SessionSecurityDiagnosticsArrayTypeNode> nodeInitializer) {
    // Shared by all instances; affects only nodes created after the call, and null disables it.
    sessionSecurityDiagnosticsArrayTypeNodeInitializer = nodeInitializer;
  }
}
