package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.types.opcua.SessionDiagnosticsArrayType;

/**
 * The diagnostic information for the sessions currently known to the server.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2196")
public abstract class SessionDiagnosticsArrayTypeNodeBase extends BaseDataVariableTypeNode implements SessionDiagnosticsArrayType {

  /**
   * Node initializer for the type.
   */
  private static GeneratedNodeInitializer<SessionDiagnosticsArrayTypeNode> sessionDiagnosticsArrayTypeNodeInitializer;

  /**
   * <p>Constructor for SessionDiagnosticsArrayTypeNodeBase.</p>
   *
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionDiagnosticsArrayTypeNodeBase(final UaNode.Parameters context) {
    super(context);
  }

  @Override
  public void afterCreate() {
    // The base setup runs before the initializer so the initializer sees a fully created node.
    super.afterCreate();
    final GeneratedNodeInitializer<SessionDiagnosticsArrayTypeNode> nodeInitializer = getSessionDiagnosticsArrayTypeNodeInitializer();
    if (nodeInitializer != null) {
      // The cast assumes every instance is a SessionDiagnosticsArrayTypeNode, the only concrete
      // subclass.
      nodeInitializer.init((SessionDiagnosticsArrayTypeNode) this);
    }
  }

  /**
   * Get the node initializer for {@link SessionDiagnosticsArrayTypeNode}
   *
   * @return the node initializer for {@link SessionDiagnosticsArrayTypeNode}
   */
  public static GeneratedNodeInitializer<SessionDiagnosticsArrayTypeNode> getSessionDiagnosticsArrayTypeNodeInitializer() {
    return sessionDiagnosticsArrayTypeNodeInitializer;
  }

  /**
   * Set the node initializer for {@link SessionDiagnosticsArrayTypeNode}
   *
   * @param nodeInitializer the node initializer
   */
  public static void setSessionDiagnosticsArrayTypeNodeInitializer(
      final GeneratedNodeInitializer<SessionDiagnosticsArrayTypeNode> nodeInitializer) {
    // Static and shared across all instances; null turns initialization off for nodes created
    // later.
    sessionDiagnosticsArrayTypeNodeInitializer = nodeInitializer;
  }
}
