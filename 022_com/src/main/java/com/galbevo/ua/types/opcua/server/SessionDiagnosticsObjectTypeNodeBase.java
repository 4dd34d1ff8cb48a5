/*
 * Session-diagnostics object node with three mandatory child variables: subscription diagnostics
 * array, session diagnostics and session security diagnostics. Each child is found by its browse
 * name in the standard OPC UA namespace. The typed getters and setters go through that lookup and
 * unwrap or store the variable's value. When a child is missing, they throw an unchecked
 * RuntimeException. A static initializer hook is shared by every instance. afterCreate runs it
 * after the children have been set up, so custom setup can rely on them.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.SessionDiagnosticsDataType;
import com.galbevo.ua.stack.core.SessionSecurityDiagnosticsDataType;
import com.galbevo.ua.stack.core.SubscriptionDiagnosticsDataType;
import com.galbevo.ua.types.opcua.SessionDiagnosticsObjectType;

/**
 * Diagnostics for a session.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2029")
public abstract class SessionDiagnosticsObjectTypeNodeBase extends BaseObjectTypeNode implements SessionDiagnosticsObjectType {

  /**
   * Node initializer for the type.
   */
  private static GeneratedNodeInitializer<SessionDiagnosticsObjectTypeNode> sessionDiagnosticsObjectTypeNodeInitializer;

  /**
   * <p>Constructor for SessionDiagnosticsObjectTypeNodeBase.</p>
   *
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected SessionDiagnosticsObjectTypeNodeBase(final UaNode.Parameters context) {
    super(context);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
    // The children get their creation hook before this node's initializer runs, so the initializer
    // sees them already prepared. Their order here is subscription array, session, then security.
    callAfterCreateIfExists(getSubscriptionDiagnosticsArrayNode());
    callAfterCreateIfExists(getSessionDiagnosticsNode());
    callAfterCreateIfExists(getSessionSecurityDiagnosticsNode());
    // The static initializer is read on each creation. One registered before a node is created
    // applies to that node. Null means no extra setup.
    final GeneratedNodeInitializer<SessionDiagnosticsObjectTypeNode> nodeInitializer = getSessionDiagnosticsObjectTypeNodeInitializer();
    if (nodeInitializer != null) {
      // The cast expects the instance to be a SessionDiagnosticsObjectTypeNode, the concrete
      // subclass of this abstract base.
      nodeInitializer.init((SessionDiagnosticsObjectTypeNode) this);
    }
  }

  /**
   * Get the node initializer for {@link SessionDiagnosticsObjectTypeNode}
   *
   * @return the node initializer for {@link SessionDiagnosticsObjectTypeNode}
   */
  public static GeneratedNodeInitializer<SessionDiagnosticsObjectTypeNode> getSessionDiagnosticsObjectTypeNodeInitializer() {
    return sessionDiagnosticsObjectTypeNodeInitializer;
  }

  /**
   * Set the node initializer for {@link SessionDiagnosticsObjectTypeNode}
   *
   * @param nodeInitializer the node initializer
   */
  public static void setSessionDiagnosticsObjectTypeNodeInitializer(
      final GeneratedNodeInitializer<SessionDiagnosticsObjectTypeNode> nodeInitializer) {
    // Nodes created earlier keep the setup they already got. Only later afterCreate calls use the
    // new initializer.
    sessionDiagnosticsObjectTypeNodeInitializer = nodeInitializer;
  }

  /**
   * {@inheritDoc}
   */
  @Mandatory
  @Override
  public SubscriptionDiagnosticsArrayTypeNode getSubscriptionDiagnosticsArrayNode() {
    // The component is looked up by browse name. Callers below treat a null result as a missing
    // child. The cast fails if a component with this name has another node class.
    return (SubscriptionDiagnosticsArrayTypeNode) getComponent(getQualifiedName("http://opcfoundation.org/UA/", "SubscriptionDiagnosticsArray"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Mandatory
  public SubscriptionDiagnosticsDataType[] getSubscriptionDiagnosticsArray() {
    // The lookup is repeated on every call, so the value always comes from the child currently
    // attached.
    final UaVariable node = getSubscriptionDiagnosticsArrayNode();
    if (node == null) {
      throw new RuntimeException("Mandatory node SubscriptionDiagnosticsArray does not exist");
    }
    // The stored value is unwrapped through two wrapper levels down to the raw Java object, then
    // cast to the subscription diagnostics array type.
    return (SubscriptionDiagnosticsDataType[]) node.getValue().getValue().getValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Mandatory
  public void setSubscriptionDiagnosticsArray(final SubscriptionDiagnosticsDataType[] value) {
    // The setter uses the same lookup, so a missing child fails before any value is written.
    final UaVariable node = getSubscriptionDiagnosticsArrayNode();
    if (node == null) {
      throw new RuntimeException("Setting SubscriptionDiagnosticsArray failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      // setValue can reject the value with a StatusException. It is rethrown unchecked, with the
      // original as cause, so the interface method needs no throws clause.
      node.setValue(value);
    } catch (final StatusException e) {
      throw new RuntimeException("Setting SubscriptionDiagnosticsArray failed unexpectedly", e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Mandatory
  @Override
  public SessionDiagnosticsVariableTypeNode getSessionDiagnosticsNode() {
    // This uses the same browse-name lookup as above, here for the session-level diagnostics
    // variable.
    return (SessionDiagnosticsVariableTypeNode) getComponent(getQualifiedName("http://opcfoundation.org/UA/", "SessionDiagnostics"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Mandatory
  public SessionDiagnosticsDataType getSessionDiagnostics() {
    final UaVariable node = getSessionDiagnosticsNode();
    if (node == null) {
      throw new RuntimeException("Mandatory node SessionDiagnostics does not exist");
    }
    // The raw value is cast to a single SessionDiagnosticsDataType rather than an array.
    return (SessionDiagnosticsDataType) node.getValue().getValue().getValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Mandatory
  public void setSessionDiagnostics(final SessionDiagnosticsDataType value) {
    final UaVariable node = getSessionDiagnosticsNode();
    if (node == null) {
      throw new RuntimeException("Setting SessionDiagnostics failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      // A rejection by the variable surfaces as a RuntimeException wrapping the StatusException.
      node.setValue(value);
    } catch (final StatusException e) {
      throw new RuntimeException("Setting SessionDiagnostics failed unexpectedly", e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Mandatory
  @Override
  public SessionSecurityDiagnosticsTypeNode getSessionSecurityDiagnosticsNode() {
    // This uses the same lookup pattern for the security diagnostics child, typed as
    // SessionSecurityDiagnosticsTypeNode.
    return (SessionSecurityDiagnosticsTypeNode) getComponent(getQualifiedName("http://opcfoundation.org/UA/", "SessionSecurityDiagnostics"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Mandatory
  public SessionSecurityDiagnosticsDataType getSessionSecurityDiagnostics() {
    final UaVariable node = getSessionSecurityDiagnosticsNode();
    if (node == null) {
      throw new RuntimeException("Mandatory node SessionSecurityDiagnostics does not exist");
    }
    // The raw value is cast to SessionSecurityDiagnosticsDataType, the value type that the
    // security node itself sets on creation.
    return (SessionSecurityDiagnosticsDataType) node.getValue().getValue().getValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Mandatory
  public void setSessionSecurityDiagnostics(final SessionSecurityDiagnosticsDataType value) {
    final UaVariable node = getSessionSecurityDiagnosticsNode();
    if (node == null) {
      throw new RuntimeException("Setting SessionSecurityDiagnostics failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      // A failure is reported the same way as in the other two setters.
      node.setValue(value);
    } catch (final StatusException e) {
      throw new RuntimeException("Setting SessionSecurityDiagnostics failed unexpectedly", e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId, final Variant[] inputArguments, final StatusCode[] inputArgumentErrors,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // This adds no method handling of its own. Each call is passed unchanged to the inherited
    // implementation.
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentErrors, inputArgumentDiagnosticInfos);
  }
}
