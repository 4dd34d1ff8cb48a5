/*
 * Models the event type named by its TypeDefinitionId as an abstract node that extends
 * AuditSecurityEventTypeNode and adds a mandatory SecureChannelId property holding a String. Reads
 * and writes of that value go through getSecureChannelIdNode, which looks the child up by browse
 * name on each call. A static initializer shared by all instances runs at the end of afterCreate,
 * after the parent's setup. Setting it affects only nodes created afterwards.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.AuditChannelEventType;

/**
 * The base type for security audit events related to a secure channel.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2059")
public abstract class AuditChannelEventTypeNodeBase extends AuditSecurityEventTypeNode implements AuditChannelEventType {
  /**
   * Static, so every instance reads the same value; null means no extra step in afterCreate.
   */
  private static GeneratedNodeInitializer<AuditChannelEventTypeNode> auditChannelEventTypeNodeInitializer;

  protected AuditChannelEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The parent's setup runs before this initializer so it operates on a fully built node.
    super.afterCreate();
    GeneratedNodeInitializer<AuditChannelEventTypeNode> auditChannelEventTypeNodeInitializer = getAuditChannelEventTypeNodeInitializer();
    if (auditChannelEventTypeNodeInitializer != null) {
      // The cast succeeds only when the concrete object is an AuditChannelEventTypeNode or one of
      // its subclasses.
      auditChannelEventTypeNodeInitializer.init((AuditChannelEventTypeNode) this);
    }
  }

  public static GeneratedNodeInitializer<AuditChannelEventTypeNode> getAuditChannelEventTypeNodeInitializer() {
    return auditChannelEventTypeNodeInitializer;
  }

  public static void setAuditChannelEventTypeNodeInitializer(
      GeneratedNodeInitializer<AuditChannelEventTypeNode> auditChannelEventTypeNodeInitializer) {
    // Replaces the shared initializer; existing nodes keep whatever it did to them.
    AuditChannelEventTypeNodeBase.auditChannelEventTypeNodeInitializer = auditChannelEventTypeNodeInitializer;
  }

  /**
   * The identifier for the secure channel.
   */
  @Override
  @Mandatory
  public UaProperty getSecureChannelIdNode() {
    // The browse name pairs the namespace URI with "SecureChannelId"; getProperty returns null if
    // the node was built without that child.
    final QualifiedName browseName = getQualifiedName("http://opcfoundation.org/UA/", "SecureChannelId");
    return getProperty(browseName);
  }

  /**
   * The identifier for the secure channel.
   */
  @Override
  @Mandatory
  public String getSecureChannelId() {
    final UaVariable node = getSecureChannelIdNode();
    // A missing mandatory child becomes an unchecked exception rather than a null result.
    if (node == null) {
      throw new RuntimeException("Mandatory node SecureChannelId does not exist");
    }
    final DataValue value = node.getValue();
    // Unwraps the DataValue and then the Variant before casting; a non-String value throws
    // ClassCastException at this cast.
    return (String) value.getValue().getValue();
  }

  /**
   * The identifier for the secure channel.
   */
  @Override
  @Mandatory
  public void setSecureChannelId(String value) {
    final UaVariable node = getSecureChannelIdNode();
    // Fails fast before any write when the property child is absent.
    if (node == null) {
      throw new RuntimeException("Setting SecureChannelId failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      // The checked StatusException from setValue is rethrown unchecked with its cause attached,
      // so the status stays inspectable.
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting SecureChannelId failed unexpectedly", e);
    }
  }

  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodNodeId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // All arguments are passed through untouched; this level handles no methods itself.
    return super.callMethod(context, methodNodeId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
