/*
 * Base for security audit event nodes, adding an optional StatusCodeId property to the audit event
 * node it extends. It also holds the static initializer hook that afterCreate applies after the
 * ancestors' setup. The property is looked up by qualified name on each access. Its getter returns
 * null when the node was not built, but its setter throws a RuntimeException in that case.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Optional;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.AuditSecurityEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2058")
public abstract class AuditSecurityEventTypeNodeBase extends AuditEventTypeNode implements AuditSecurityEventType {
  
  /**
   * Class-wide hook that afterCreate reads once per node. Assign it before nodes are created,
   * because nodes created earlier are not re-initialized.
   */
  private static GeneratedNodeInitializer<AuditSecurityEventTypeNode> auditSecurityEventTypeNodeInitializer;

  protected AuditSecurityEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
    final GeneratedNodeInitializer<AuditSecurityEventTypeNode> i = getAuditSecurityEventTypeNodeInitializer();
    if (i != null) {
      // Session audit nodes extend this class through their base, so this initializer receives
      // them too, before their own initializer runs.
      i.init((AuditSecurityEventTypeNode)this);
    }
  }

  /**
   * Get the initializer for AuditSecurityEventTypeNode.
   * 
   * @return The Initializer
   */
  public static GeneratedNodeInitializer<AuditSecurityEventTypeNode> getAuditSecurityEventTypeNodeInitializer() {
    return auditSecurityEventTypeNodeInitializer;
  }
  
  /**
   * Set the initializer for AuditSecurityEventTypeNode.
   */
  public static void setAuditSecurityEventTypeNodeInitializer(
      final GeneratedNodeInitializer<AuditSecurityEventTypeNode> initializer) {
    
    AuditSecurityEventTypeNodeBase.auditSecurityEventTypeNodeInitializer = initializer;
  }
  
  /**
   * {@link AuditSecurityEventType#getStatusCodeIdNode()}
   *
   * @return the StatusCodeIdNode
   */
  @Override
  @Optional
  public UaProperty getStatusCodeIdNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "StatusCodeId"));
  }

  /**
   * @return the StatusCodeId, or null if the node does not exist
   */
  @Override
  @Optional
  public StatusCode getStatusCodeId() {
    final UaVariable node = getStatusCodeIdNode();
    // The property is optional, so its absence is reported as null instead of an exception and
    // callers must check the result.
    if (node == null) return null;
    return (StatusCode)node.getValue().getValue().getValue();
  }

  /**
   * @param value the StatusCodeId
   */
  @Override
  @Optional
  public void setStatusCodeId(final StatusCode value) {
    final UaVariable node = getStatusCodeIdNode();
    if (node == null)
      throw new RuntimeException("Setting StatusCodeId failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      node.setValue(value);
    } catch (StatusException e) {
      // This setter declares no checked exceptions, so the StatusException is rethrown unchecked
      // with the cause kept.
      throw new RuntimeException("Setting StatusCodeId failed unexpectedly", e);
    }
  }
  
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId,
      final Variant[] inputArguments, final StatusCode[] inputArgumentResults,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
          
    // No methods are handled at this level; every call passes unchanged to the audit event node's
    // handling.
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
