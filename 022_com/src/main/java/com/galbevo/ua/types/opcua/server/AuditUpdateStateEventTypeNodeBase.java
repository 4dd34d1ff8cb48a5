/*
 * Base for state-update audit event nodes, extending the method-call audit event node, so each
 * node also has MethodId and InputArguments. It adds mandatory OldStateId and NewStateId
 * properties typed as plain Object. Their values are returned without a cast, so any stored type
 * comes back unchanged instead of raising ClassCastException. afterCreate lets the ancestors,
 * including the method-call initializer, finish before applying this type's static initializer,
 * and program-transition nodes extend this class, so they pass through it too.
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
import com.galbevo.ua.types.opcua.AuditUpdateStateEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2315")
public abstract class AuditUpdateStateEventTypeNodeBase extends AuditUpdateMethodEventTypeNode implements AuditUpdateStateEventType {
  
  /**
   * Class-wide and read once per node at creation; assigning it later leaves existing nodes
   * untouched.
   */
  private static GeneratedNodeInitializer<AuditUpdateStateEventTypeNode> auditUpdateStateEventTypeNodeInitializer;

  protected AuditUpdateStateEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // Because each afterCreate calls super first, the hooks for a program-transition node fire in
    // the order method-call, state-update, program-transition.
    super.afterCreate();
    final GeneratedNodeInitializer<AuditUpdateStateEventTypeNode> i = getAuditUpdateStateEventTypeNodeInitializer();
    if (i != null) {
      i.init((AuditUpdateStateEventTypeNode)this);
    }
  }

  /**
   * Get the initializer for AuditUpdateStateEventTypeNode.
   * 
   * @return The Initializer
   */
  public static GeneratedNodeInitializer<AuditUpdateStateEventTypeNode> getAuditUpdateStateEventTypeNodeInitializer() {
    return auditUpdateStateEventTypeNodeInitializer;
  }
  
  /**
   * Set the initializer for AuditUpdateStateEventTypeNode.
   */
  public static void setAuditUpdateStateEventTypeNodeInitializer(
      final GeneratedNodeInitializer<AuditUpdateStateEventTypeNode> initializer) {
    
    AuditUpdateStateEventTypeNodeBase.auditUpdateStateEventTypeNodeInitializer = initializer;
  }
  
  /**
   * {@link AuditUpdateStateEventType#getOldStateIdNode()}
   *
   * @return the OldStateIdNode
   */
  @Override
  @Mandatory
  public UaProperty getOldStateIdNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "OldStateId"));
  }

  /**
   * @return the OldStateId
   */
  @Override
  @Mandatory
  public Object getOldStateId() {
    final UaVariable node = getOldStateIdNode();
    if (node == null)
        throw new RuntimeException("Mandatory node " + "OldStateId" + " does not exist");
    // No cast is applied, so the caller gets whatever value type the property holds and must check
    // it before use.
    return node.getValue().getValue().getValue();
  }

  /**
   * @param value the OldStateId
   */
  @Override
  @Mandatory
  public void setOldStateId(final Object value) {
    final UaVariable node = getOldStateIdNode();
    if (node == null)
      throw new RuntimeException("Setting OldStateId failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      // No type check is made on the value before this write; a StatusException from setValue is
      // rethrown unchecked below.
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting OldStateId failed unexpectedly", e);
    }
  }
  
  /**
   * {@link AuditUpdateStateEventType#getNewStateIdNode()}
   *
   * @return the NewStateIdNode
   */
  @Override
  @Mandatory
  public UaProperty getNewStateIdNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "NewStateId"));
  }

  /**
   * @return the NewStateId
   */
  @Override
  @Mandatory
  public Object getNewStateId() {
    final UaVariable node = getNewStateIdNode();
    if (node == null)
        throw new RuntimeException("Mandatory node " + "NewStateId" + " does not exist");
    // This is the same untyped read as OldStateId; the two properties are independent, and nothing
    // here ties one to the other.
    return node.getValue().getValue().getValue();
  }

  /**
   * @param value the NewStateId
   */
  @Override
  @Mandatory
  public void setNewStateId(final Object value) {
    final UaVariable node = getNewStateIdNode();
    if (node == null)
      throw new RuntimeException("Setting NewStateId failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting NewStateId failed unexpectedly", e);
    }
  }
  
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId,
      final Variant[] inputArguments, final StatusCode[] inputArgumentResults,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
          
    // The state properties bring no callable methods, so every call goes to the method-call audit
    // node's handling.
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
