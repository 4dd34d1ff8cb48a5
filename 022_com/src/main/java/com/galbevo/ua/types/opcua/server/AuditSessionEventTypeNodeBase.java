/*
 * Base for session audit event nodes. It sits below the security audit event node, so each node
 * also carries the optional StatusCodeId, and it adds a mandatory SessionId property holding a
 * NodeId. afterCreate first runs the whole ancestor chain, including the security initializer,
 * then applies this type's static initializer if one is set. Accessors resolve SessionId by
 * qualified name on every call, and a missing node makes both the getter and the setter throw
 * RuntimeException.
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
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.AuditSessionEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2069")
public abstract class AuditSessionEventTypeNodeBase extends AuditSecurityEventTypeNode implements AuditSessionEventType {
  
  /**
   * Static, so it is shared by all session audit nodes; null skips the extra setup step.
   */
  private static GeneratedNodeInitializer<AuditSessionEventTypeNode> auditSessionEventTypeNodeInitializer;

  protected AuditSessionEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The security-level initializer sees the node before this type's initializer does, so this
    // one can overwrite values that the earlier one set.
    super.afterCreate();
    final GeneratedNodeInitializer<AuditSessionEventTypeNode> i = getAuditSessionEventTypeNodeInitializer();
    if (i != null) {
      i.init((AuditSessionEventTypeNode)this);
    }
  }

  /**
   * Get the initializer for AuditSessionEventTypeNode.
   * 
   * @return The Initializer
   */
  public static GeneratedNodeInitializer<AuditSessionEventTypeNode> getAuditSessionEventTypeNodeInitializer() {
    return auditSessionEventTypeNodeInitializer;
  }
  
  /**
   * Set the initializer for AuditSessionEventTypeNode.
   */
  public static void setAuditSessionEventTypeNodeInitializer(
      final GeneratedNodeInitializer<AuditSessionEventTypeNode> initializer) {
    
    AuditSessionEventTypeNodeBase.auditSessionEventTypeNodeInitializer = initializer;
  }
  
  /**
   * {@link AuditSessionEventType#getSessionIdNode()}
   *
   * @return the SessionIdNode
   */
  @Override
  @Mandatory
  public UaProperty getSessionIdNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "SessionId"));
  }

  /**
   * @return the SessionId
   */
  @Override
  @Mandatory
  public NodeId getSessionId() {
    final UaVariable node = getSessionIdNode();
    if (node == null)
        throw new RuntimeException("Mandatory node " + "SessionId" + " does not exist");
    // Unlike the optional StatusCodeId getter, a missing node throws here rather than returning
    // null, and a value that is not a NodeId throws ClassCastException.
    return (NodeId)node.getValue().getValue().getValue();
  }

  /**
   * @param value the SessionId
   */
  @Override
  @Mandatory
  public void setSessionId(final NodeId value) {
    final UaVariable node = getSessionIdNode();
    if (node == null)
      throw new RuntimeException("Setting SessionId failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      // Any StatusException from the write surfaces as an unchecked RuntimeException that carries
      // it as the cause.
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting SessionId failed unexpectedly", e);
    }
  }
  
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId,
      final Variant[] inputArguments, final StatusCode[] inputArgumentResults,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
          
    // SessionId brings no callable methods, so calls go straight to the security event handling.
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
