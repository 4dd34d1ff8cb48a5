/*
 * Base for method-call audit event nodes, adding two mandatory properties to the audit event node
 * it extends: MethodId as a NodeId and InputArguments as an Object array. Both are found by
 * qualified name on each access, so nothing is cached, and a node missing from the built instance
 * makes its getter and setter throw RuntimeException. afterCreate runs the ancestor setup, then
 * this type's static initializer. The state-update and program-transition nodes extend this class,
 * so they also pass through that initializer.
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
import com.galbevo.ua.types.opcua.AuditUpdateMethodEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2127")
public abstract class AuditUpdateMethodEventTypeNodeBase extends AuditEventTypeNode implements AuditUpdateMethodEventType {
  
  /**
   * One hook serves the whole class. Because subclasses also call this afterCreate, it is handed
   * state-update and program-transition nodes too, typed as AuditUpdateMethodEventTypeNode.
   */
  private static GeneratedNodeInitializer<AuditUpdateMethodEventTypeNode> auditUpdateMethodEventTypeNodeInitializer;

  protected AuditUpdateMethodEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
    final GeneratedNodeInitializer<AuditUpdateMethodEventTypeNode> i = getAuditUpdateMethodEventTypeNodeInitializer();
    if (i != null) {
      i.init((AuditUpdateMethodEventTypeNode)this);
    }
  }

  /**
   * Get the initializer for AuditUpdateMethodEventTypeNode.
   * 
   * @return The Initializer
   */
  public static GeneratedNodeInitializer<AuditUpdateMethodEventTypeNode> getAuditUpdateMethodEventTypeNodeInitializer() {
    return auditUpdateMethodEventTypeNodeInitializer;
  }
  
  /**
   * Set the initializer for AuditUpdateMethodEventTypeNode.
   */
  public static void setAuditUpdateMethodEventTypeNodeInitializer(
      final GeneratedNodeInitializer<AuditUpdateMethodEventTypeNode> initializer) {
    
    AuditUpdateMethodEventTypeNodeBase.auditUpdateMethodEventTypeNodeInitializer = initializer;
  }
  
  /**
   * {@link AuditUpdateMethodEventType#getInputArgumentsNode()}
   *
   * @return the InputArgumentsNode
   */
  @Override
  @Mandatory
  public UaProperty getInputArgumentsNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "InputArguments"));
  }

  /**
   * @return the InputArguments
   */
  @Override
  @Mandatory
  public Object[] getInputArguments() {
    final UaVariable node = getInputArgumentsNode();
    if (node == null)
        throw new RuntimeException("Mandatory node " + "InputArguments" + " does not exist");
    // The cast to Object[] accepts any reference-type array through array covariance, so a
    // two-entry String[] comes back as a two-element Object[]. A primitive array such as int[]
    // throws ClassCastException.
    return (Object[])node.getValue().getValue().getValue();
  }

  /**
   * @param value the InputArguments
   */
  @Override
  @Mandatory
  public void setInputArguments(final Object[] value) {
    final UaVariable node = getInputArgumentsNode();
    if (node == null)
      throw new RuntimeException("Setting InputArguments failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      // Any StatusException from this write is rethrown unchecked below, with the cause kept.
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting InputArguments failed unexpectedly", e);
    }
  }
  
  /**
   * {@link AuditUpdateMethodEventType#getMethodIdNode()}
   *
   * @return the MethodIdNode
   */
  @Override
  @Mandatory
  public UaProperty getMethodIdNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "MethodId"));
  }

  /**
   * @return the MethodId
   */
  @Override
  @Mandatory
  public NodeId getMethodId() {
    final UaVariable node = getMethodIdNode();
    if (node == null)
        throw new RuntimeException("Mandatory node " + "MethodId" + " does not exist");
    // The cast fails with ClassCastException if the property holds anything but a NodeId; a null
    // value passes the cast and is returned as null.
    return (NodeId)node.getValue().getValue().getValue();
  }

  /**
   * @param value the MethodId
   */
  @Override
  @Mandatory
  public void setMethodId(final NodeId value) {
    final UaVariable node = getMethodIdNode();
    if (node == null)
      throw new RuntimeException("Setting MethodId failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting MethodId failed unexpectedly", e);
    }
  }
  
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId,
      final Variant[] inputArguments, final StatusCode[] inputArgumentResults,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
          
    // No methods are handled here; calls go unchanged to the audit event node's handling.
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
